/*
 * A mutable pair of a timestamp and one sampled value.
 */
package app.gesture.velocity

data class DataPointAtTime(var time: Long, var dataPoint: Float)
