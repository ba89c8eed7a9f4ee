/*
 * Shows a live countdown of days, hours and minutes until the event time held by the
 * activity-scoped SportsViewModel. onCreateView binds the three TextViews. onStart starts a lazily
 * built CountDownTimer that ticks every second and calls changeTime, which recomputes the
 * remaining time from the clock rather than from the tick argument. onDestroyView cancels the
 * timer. The views must be bound before the first tick because changeTime writes to the lateinit
 * fields.
 */
package tv.solvinia.mol3.sports.league.match

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import kotlin.math.floor
import tv.solvinia.core.formatByInAppLocale
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.SportsViewModel

class EventCountDownFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so this fragment reads the same SportsViewModel instance as
     * any other fragment that passes requireActivity().
     */
    private val vm : SportsViewModel by viewModels({ requireActivity() })

    private lateinit var day:TextView
    private lateinit var hour:TextView
    private lateinit var minute:TextView

    @delegate:SuppressLint("SetTextI18n")
    private val countDownTimer: CountDownTimer by lazy {
        // The total length is read once, on the first access in onStart, and every later start
        // reuses it. If the event time has already passed, the length is zero or negative, and
        // CountDownTimer goes straight to onFinish with no ticks.
        object : CountDownTimer(vm.getEventTimeMs() - System.currentTimeMillis(), 1000L) {
            override fun onFinish() {}
            override fun onTick(millisUntilFinished: Long) {
                changeTime()
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_sports_count_down,container,false)

        day = rootView.findViewById(R.id.count_day)
        hour = rootView.findViewById(R.id.count_hour)
        minute = rootView.findViewById(R.id.count_minute)

        return rootView
    }

    @SuppressLint("SetTextI18n")
    internal fun changeTime(){
        // Whole seconds left, truncated by Long division; this is negative once the event time has
        // passed.
        val remaining = (vm.getEventTimeMs() - System.currentTimeMillis()) / 1000

        // Example: 90061 s left gives date 1 (90061/86400), hour 1 (3661/3600) and min 1 (61/60);
        // the final second is dropped.
        val date: Int = floor((remaining / (3600 * 24)).toDouble()).toInt()
        val hour: Int = floor(((remaining - (date * 3600 * 24)) / 3600).toDouble()).toInt()
        val min: Int = floor(((remaining - (date * 3600 * 24) - (hour * 3600)) / 60).toDouble()).toInt()

        day.text = String.formatByInAppLocale("%02d", date)
        this.hour.text = String.formatByInAppLocale("%02d", hour)
        minute.text = String.formatByInAppLocale("%02d", min)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes started, restarting the same timer object.
        countDownTimer.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ticks so that changeTime no longer writes to the TextViews of a destroyed
        // view.
        countDownTimer.cancel()
    }

    companion object {

    }
}
