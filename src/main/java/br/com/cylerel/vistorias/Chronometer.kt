package br.com.cylerel.vistorias

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.core.AppLogger

class Chronometer : LifecycleEventObserver {

    companion object {

        // generates a string with hours (if any), minutes and seconds of the formatted time
        fun format(secondsSpent: Int?): String? {
            if (secondsSpent == null) {
                return null
            }
            val hours = secondsSpent / 3600
            val minutes = (secondsSpent % 3600) / 60
            val seconds = secondsSpent % 60

            return if (hours == 0) {
                String.format(Locale.US, "%02dm %02ds", minutes, seconds)
            } else {
                String.format(Locale.US, "%02dh %02dm %02ds", hours, minutes, seconds)
            }
        }
    }

    // stores the spent time
    private val repository = InspectionableDbRepository()

    // current inspectionable identifier (-1 when there is none)
    private var inspectionId : Long = -1

    // tells if chronometer is already running or not
    private var running = false
    private var resumedAtNanos = 0L
    private var backgroundSessionActive = false
    private var backgroundStartTime = 0L

    // saves the spent seconds, rounded, for the current inspectionable, if there is one
    private fun saveSpentTime(secondsSpent : Double) {
        if (inspectionId < 0) {
            return
        }
        val id = inspectionId
        GlobalScope.launch(Dispatchers.IO) {
            repository.addSecondsSpent(id, secondsSpent.roundToInt())
        }
    }

    // starts the timer if it is not running yet
    private fun startTimer() {
        if (running) {
            return
        }
        running = true
        resumedAtNanos = System.nanoTime()
    }

    // stops the timer and saves the elapsed time
    private fun stopTimer() {
        if (!running) {
            return
        }
        saveSpentTime((System.nanoTime() - resumedAtNanos) / 1_000_000_000.0)
        running = false
    }

    fun setInspectionId(inspectionableId: Long?) {
        stopTimer()
        inspectionId = inspectionableId ?: -1L
        startTimer()
    }

    // saves and restores the start time of the background session
    fun saveInstanceState(): Bundle = Bundle().apply {
        if (backgroundSessionActive) putLong("BACKGROUND_START_TIME", backgroundStartTime)
    }

    fun restoreInstanceState(bundle: Bundle?) {
        if (bundle != null && bundle.containsKey("BACKGROUND_START_TIME")) {
            backgroundStartTime = bundle.getLong("BACKGROUND_START_TIME")
            backgroundSessionActive = true
        } else {
            backgroundStartTime = 0
            backgroundSessionActive = false
        }
    }

    // Starts the background count
    fun startBackgroundSession() {
        if (backgroundSessionActive) {
            return
        }
        backgroundSessionActive = true
        backgroundStartTime = System.nanoTime()
        AppLogger.logDebug("RV/Chronometer", "Starting the background session.")
    }

    // Ends the background count and saves the elapsed time
    fun endBackgroundSession() {
        if (!backgroundSessionActive) {
            return
        }
        saveSpentTime((System.nanoTime() - backgroundStartTime) / 1_000_000_000.0)
        backgroundSessionActive = false
    }

    // Resumes and pauses the timer with the observed lifecycle
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            startTimer()
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            stopTimer()
        }
    }

}
