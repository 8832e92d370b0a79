package com.quadelio.fakedrum

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadelio.fakedrum.helper.App
import com.quadelio.fakedrum.touchlistener.MediaTouchListener
import com.quadelio.payment.MyPaymentActivity
import com.quadelio.ui.suggest.FloatButtonLayout

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The floating button hands these on to ContactMe through its shared fields.
        val floatButton = findViewById<FloatButtonLayout>(R.id.float_button)
        floatButton.setHost(App.HOST)
        floatButton.setAdsNativeId(getString(R.string.admob_native_1))
        floatButton.setAdsInterId(getString(R.string.admob_inter_1))

        // A drag moves the view; a tap opens the payment screen.
        findViewById<View>(R.id.media).setOnTouchListener(MediaTouchListener {
            val intent = Intent(this, MyPaymentActivity::class.java)
            intent.putExtra(MyPaymentActivity.REF_APP_NAME_TAG, getString(R.string.app_name))
            startActivity(intent)
        })
    }
}
