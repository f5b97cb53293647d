/*
 * Emits a single true value into the Boolean LiveData scope.
 */
package br.com.cylerel.vistorias.chat.repository

import androidx.lifecycle.LiveDataScope

suspend fun LiveDataScope<Boolean>.emitChannelUpdatedTrue() = emit(true)
