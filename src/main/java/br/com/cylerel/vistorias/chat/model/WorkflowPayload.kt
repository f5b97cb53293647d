/*
 * Workflow payload holding per-state string lists, transition mappings and actions.
 */
package br.com.cylerel.vistorias.chat.model

internal class WorkflowPayload(
    var states: Map<String, List<String>>,
    var transitions: Map<String, String>,
    var actions: List<Action>
) : Payload(ContentType.Workflow)
