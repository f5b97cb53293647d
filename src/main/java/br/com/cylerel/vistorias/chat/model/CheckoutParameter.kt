/*
 * Optional checkout location, plus the title and body of a notification.
 */
package br.com.cylerel.vistorias.chat.model

class CheckoutParameter(var latLong: LatLong? = null,
                        var notificationTitle: String? = null,
                        var notificationBody: String? = null)
