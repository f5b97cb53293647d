/*
 * Joins workflow and request messages, workflow first, runs them through processActions and emits
 * the resulting action groups into the LiveData scope.
 */
package br.com.cylerel.vistorias.chat.repository

import androidx.lifecycle.LiveDataScope
import br.com.cylerel.vistorias.chat.model.ActionGroup
import br.com.cylerel.vistorias.chat.model.Message

suspend fun LiveDataScope<List<ActionGroup>>.emitActionGroups(processActions: ((List<Message>) -> List<ActionGroup>), workflowMessages: List<Message>,
                                                              requestMessages: List<Message>) =
        emit(processActions.invoke(workflowMessages + requestMessages))
