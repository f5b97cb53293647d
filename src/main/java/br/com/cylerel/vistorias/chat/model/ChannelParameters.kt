/*
 * Holds settings for a channel; here only optional, mutable checkout parameters.
 */
package br.com.cylerel.vistorias.chat.model

class ChannelParameters(var checkoutParameters: CheckoutParameter? = null)
