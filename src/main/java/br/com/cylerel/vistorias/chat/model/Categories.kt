/*
 * Holds category string constants, such as the workflow action category.
 */
package br.com.cylerel.vistorias.chat.model

object Categories {
  const val WORKFLOW_ACTION = "workflow_action"
}
