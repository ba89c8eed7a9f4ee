/*
 * Hosts the sports test screen by inflating one layout on creation; it holds no state or logic.
 */
package tv.solvinia.mol3.sports.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import tv.solvinia.mol3.real.R

class SportsTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sports_test)
    }
}
