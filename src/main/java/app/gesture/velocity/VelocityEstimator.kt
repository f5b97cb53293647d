@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalComposeUiApi::class)

package app.gesture.velocity

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlin.math.abs
import kotlin.math.sign
import kotlin.math.sqrt

/**
 * Nothing in this object reassigns useStrictMode, so addPointerEvent always goes through
 * addEventCurrent.
 */
object VelocityEstimator {

    private var useStrictMode: Boolean = true;
    private var debugMode: Boolean = false

    /**
     * sampleCount must be at least 1 and no larger than either array, because time[sampleCount -
     * 1] is read first. With one sample the result is 0.
     */
    fun calculateVelocity(
        dataPoints: FloatArray,
        time: FloatArray, // time data points
        sampleCount: Int, // number of values to process
        isDataDifferential: Boolean
    ): Float = computeVelocity(dataPoints, time, sampleCount, isDataDifferential)

    fun addDataPoint(
        dataPoints: Array<DataPointAtTime?>,
        index: Int,
        time: Long,
        dataPoint: Float
    ) =
        insertDataPoint(dataPoints, index, time, dataPoint)

    fun VelocityTracker.addPointerEvent(event: PointerInputChange) =
        if (useStrictMode) addEventCurrent(event) else addEventHistory(event)

    private fun VelocityTracker.addEventHistory(event: PointerInputChange) {
        if (event.changedToDownIgnoreConsumed()) {
            currentPointerPositionAccumulator = event.position
            resetTracking()
        }

        var previousPosition = event.previousPosition
        val changes = event.historical
        val size = changes.size
        for (i in 0 until size) {
            val change = changes[i]
            val positionChange = change.position.minus(previousPosition)
            // This is updated only after the delta is taken, so the next change is measured
            // against this one.
            previousPosition = change.position
            currentPointerPositionAccumulator = currentPointerPositionAccumulator.plus(positionChange)
            addPosition(change.uptimeMillis, currentPointerPositionAccumulator)
        }

        // The last delta runs from the final historical position to event.position, which closes
        // the chain.
        val positionChange = event.position.minus(previousPosition)
        currentPointerPositionAccumulator = currentPointerPositionAccumulator.plus(positionChange)
        addPosition(event.uptimeMillis, currentPointerPositionAccumulator)
    }

    private fun VelocityTracker.addEventCurrent(event: PointerInputChange) {
        if (event.changedToDownIgnoreConsumed()) {
            resetTracking()
        }

        if (!event.changedToUpIgnoreConsumed()) {
            val changes = event.historical
            val size = changes.size
            for (i in 0 until size) {
                val change = changes[i]
                addPosition(change.uptimeMillis, change.originalEventPosition)
            }
            addPosition(event.uptimeMillis, event.originalEventPosition)
        }

        if (event.changedToUpIgnoreConsumed() && event.uptimeMillis - lastMoveEventTimeStamp > 40L) {
            // Reset tracking once more than 40 ms passed since the recorded time
            resetTracking()
        }

        lastMoveEventTimeStamp = event.uptimeMillis
    }


    private fun computeVelocity(
        dataPoints: FloatArray,
        time: FloatArray,
        sampleCount: Int,
        isDataDifferential: Boolean
    ): Float {
        // The dataPoints and time arrays have a correspondence of indices:
        // time[i] is the time at which dataPoints[i] was observed.

        // Consider four points, (p0,t0), (p1,t1), ..., (p3,t3), we need to estimate velocity
        // at point (p3,t3).

        var work: Float = 0.0f
        var previousWork: Float
        var currentVelocity: Float
        var currentTime: Float = time[sampleCount - 1]
        var previousTime: Float
        var velocityGradient: Float

        // The loop walks from the newest sample back to the oldest.
        for (i in sampleCount - 1 downTo 1) {
            previousWork = work

            previousTime = time[i - 1]
            if (currentTime == previousTime) {
                continue // Ignore time samples that have the same value
            }

            // Approximate gradient at t3 using the left endpoint formula for numerical
            // differentiation: velocityGradient = (p3 - p2)/(t3 - t2).

            velocityGradient =
                (if (isDataDifferential) -dataPoints[i - 1]
                else dataPoints[i] - dataPoints[i - 1]) / (currentTime - previousTime)

            // Calculate work required to match the gradient of the tangent at
            // position p3 to the gradient of the tangent at position p2
            currentVelocity = velocityGradient

            // In differential mode each entry is already a change, so the gradient above uses only
            // dataPoints[i - 1], negated. sign(w) * sqrt(2 * |w|) turns the stored work back into
            // a velocity.
            work += (currentVelocity - sign(previousWork) * sqrt(2 * abs(previousWork))) *
                    abs(currentVelocity)

            // Halving the first term makes work equal v * |v| / 2. So with two samples the result
            // is exactly v: v = 2 gives work 2, and sqrt(2 * 2) = 2.
            if (i == sampleCount - 1) {
                work *= 0.5f
            }
            // currentTime is advanced only after a usable pair, so each interval ends where the
            // previous one started.
            currentTime = previousTime
        }

        // Convert the accumulated work back into a velocity
        return sign(work) * sqrt(2 * abs(work))

    }


    /**
     * Computed the dot product of the two vectors vec1 and vec2.
     */
    private fun FloatArray.dotProduct(vec2: FloatArray): Float {
        // The loop runs over this array's length, so vec2 must be at least as long.
        val vec1 = this
        var result = 0f

        for (i in vec1.indices) {
            result += vec1[i] * vec2[i]
        }

        return result
    }


    fun isDebugMode() = debugMode

    /**
     * Fits a polynomial of the given degree to the points (x, y) by least squares, using a
     * QR factorization of the Vandermonde matrix, and writes the result into [coefficients].
     *
     * @param x
     * @param y
     * @param sampleCount number of values to process
     * @param degree degree of the polynomial; lowered to sampleCount - 1 if too high
     * @param coefficients receives the polynomial coefficients and is returned
     */
    fun polynomialFit(
        x: FloatArray,
        y: FloatArray,
        sampleCount: Int,
        degree: Int,
        coefficients: FloatArray
    ): FloatArray {
        var degree = degree
        if (degree < 1) {
            throw IllegalArgumentException("The degree must be at positive integer")
        }

        if (sampleCount == 0) {
            throw IllegalArgumentException("At least one point must be provided")
        }

        // n points fix at most n coefficients. So 3 points with degree 5 are fitted with degree 2.
        if (degree >= sampleCount) {
            degree = sampleCount - 1;
        }

        val rowCount = degree + 1

        // Vandermonde matrix: row k holds x^k for every sample
        val vandermonde: Array<FloatArray> = Array(rowCount) { FloatArray(sampleCount) };
        // Row 0 is all ones, and each higher row multiplies the previous row by x. For x = 2 and
        // degree 2, the column is 1, 2, 4.
        for (h in 0 until sampleCount) {
            vandermonde[0][h] = 1.0f
            for (k in 1 until rowCount) {
                vandermonde[k][h] = vandermonde[k - 1][h] * x[h]
            }
        }

        // Modified Gram-Schmidt QR factorization
        val q: Array<FloatArray> = Array(rowCount) { FloatArray(sampleCount) }
        val r: Array<FloatArray> = Array(rowCount) { FloatArray(rowCount) }

        for (j in 0 until rowCount) {
            val row = q[j]
            vandermonde[j].copyInto(row, 0, 0, sampleCount)

            // Projections onto the earlier orthonormal rows are taken from the partly reduced row.
            // This keeps row j orthogonal to them.
            for (i in 0 until j) {
                val previousRow = q[i]
                val dot = row.dotProduct(previousRow)
                for (h in 0 until sampleCount) {
                    row[h] -= previousRow[h] * dot
                }
            }

            var norm = sqrt(row.dotProduct(row))
            if (norm < 1e-6f) norm = 1e-6f; // avoid dividing by zero

            val inverseNorm = 1.0f / norm
            for (h in 0 until sampleCount) {
                row[h] *= inverseNorm; // Normalize row j of Q
            }

            val triangleRow = r[j]
            for (i in 0 until rowCount) {
                // Entries below the diagonal are zero, so r is upper-triangular with r[j][i] =
                // q[j] · vandermonde[i].
                triangleRow[i] = if (i < j) 0.0f else row.dotProduct(vandermonde[i])
            }
        }

        // Determine coefficients using back substitution: R * coefficients = Q * y
        for (i in degree downTo 0) {
            // Coefficients are solved from the last one down, so every coefficients[j] with j > i
            // is already set when row i uses it.
            var s = q[i].dotProduct(y)
            val triangleRow = r[i]
            for (j in degree downTo i + 1) {
                s -= triangleRow[j] * coefficients[j]
            }
            // coefficients needs at least degree + 1 entries. Entries past a capped degree are
            // left untouched.
            coefficients[i] = s / triangleRow[i]
        }
        return coefficients
    }

    private fun insertDataPoint(
        dataPoints: Array<DataPointAtTime?>,
        index: Int,
        time: Long,
        dataPoint: Float
    ) {
        val existingPointAtTime = dataPoints[index]
        if (existingPointAtTime == null) {
            // If we don't have values yet at that index, construct a new object
            dataPoints[index] = DataPointAtTime(time, dataPoint)
        } else {
            // Else modify in place, this prevents excessive allocations
            existingPointAtTime.time = time
            existingPointAtTime.dataPoint = dataPoint
        }
    }

}
