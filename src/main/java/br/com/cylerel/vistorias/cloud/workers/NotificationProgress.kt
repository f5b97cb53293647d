/*
 * Progress pair for a notification, both counts defaulting to zero.
 */
package br.com.cylerel.vistorias.cloud.workers

data class NotificationProgress(val progress: Int = 0, val maxProgress: Int = 0)
