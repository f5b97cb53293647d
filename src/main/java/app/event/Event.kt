package app.event

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.schedule.api.Order
import java.util.Date

@Entity
data class Event(
    @PrimaryKey(autoGenerate = true) val id:Long = 0,
    val uuid:String? = null,
    var observation:String? = "",
    var date:Date,
    var startTime:String,
    var endTime:String,
    var order: Order?,
    var flextime: Boolean? = false
)
