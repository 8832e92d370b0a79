/*
 * Collects a card number, name, expiry and CVV and turns the pay button's result into a short
 * toast. If any field is blank, the toast asks for the first blank one. Otherwise the four texts
 * go to CardPayment.charge, with MyPaymentActivity.REF_APP_NAME as the reference, and the Boolean
 * it returns picks the success or failure message.
 */
package com.quadelio.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import cardpayment.CardPayment

class CreditFormFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_credit_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order of these ids fixes both which blank field is reported first and the order of
        // the destructuring further down, so they must stay in step.
        val fields = listOf(R.id.card_number, R.id.card_name, R.id.card_expiry, R.id.card_cvv)
            .map { requireView().findViewById<EditText>(it) }

        requireView().findViewById<Button>(R.id.pay).setOnClickListener {
            // A blank field is asked for by its hint, and nothing is charged.
            val blank = fields.firstOrNull { it.text.isBlank() }
            // isBlank counts whitespace-only text as empty, so " " in the name field yields
            // "<hint> is required" and no charge is attempted.
            val message = if (blank != null) {
                "${blank.hint} is required"
            } else {
                val (number, name, expiry, cvv) = fields.map { it.text.toString() }
                if (CardPayment.charge(number, name, expiry, cvv, MyPaymentActivity.REF_APP_NAME)) {
                    "Payment completed"
                } else {
                    "Payment did not go through"
                }
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
