/*
 * Hosts the payment flow. On creation it shows PaymentMethodFragment and enables the up arrow. It
 * also stores an optional referring app name from the launch intent in a companion field.
 */
package com.quadelio.payment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class MyPaymentActivity : AppCompatActivity() {
    var paymentFragmentManager = supportFragmentManager
    var paymentMethod = PaymentMethodFragment()

    companion object {
        var REF_APP_NAME_TAG = "ref_app_name"
        var REF_APP_NAME = ""
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_payment)
        paymentFragmentManager.beginTransaction().replace(R.id.container, paymentMethod).commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent.extras != null) {
            // If extras exist but lack the key, an empty string is stored; with no extras the
            // earlier value stays.
            REF_APP_NAME = intent.extras!!.getString(REF_APP_NAME_TAG,"")
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up acts as back, so it pops fragments pushed onto the back stack.
        onBackPressed()
        return true
    }
}
