/*
 * Three states a caller can use to mark work as succeeded, failed or loading.
 */
package br.com.cylerel.vistorias.common.service

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
