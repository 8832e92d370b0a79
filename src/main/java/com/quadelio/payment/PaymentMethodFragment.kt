/*
 * Offers two payment choices and swaps the activity's container to the matching screen on a tap.
 * After inflation both buttons send clicks to this fragment. Its onClick picks CreditFormFragment
 * or BackAccountFragment by view id and puts the swap on the back stack.
 */
package com.quadelio.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment

class PaymentMethodFragment : Fragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_method, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.credit_card).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bank_account).setOnClickListener(this)
    }

    /**
     * Casting context to MyPaymentActivity means any other host activity makes a click throw
     * ClassCastException.
     */
    override fun onClick(v: View?) {
        if(v?.id == R.id.credit_card){
            (context as MyPaymentActivity).paymentFragmentManager.beginTransaction().replace(R.id.container, CreditFormFragment()).addToBackStack(null).commit()
        }else if(v?.id == R.id.bank_account){
            (context as MyPaymentActivity).paymentFragmentManager.beginTransaction().replace(R.id.container, BackAccountFragment()).addToBackStack(null).commit()
        }
    }
}
