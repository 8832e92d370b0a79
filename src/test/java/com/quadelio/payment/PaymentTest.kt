/*
 * Robolectric tests of MyPaymentActivity, built with the app-name extra. The screen opens on the
 * method choice. The bank-account branch lists one row per bank_name entry, and each row's copy
 * button puts its account number on the clipboard. The credit-card branch submits the form;
 * because the card stub always declines, the form shows the failure toast, and it names a blank
 * field. Both branches must return to the method choice on back.
 */
package com.quadelio.payment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from a freshly set-up
     * activity.
     */
    private val payment = Robolectric.buildActivity(
        MyPaymentActivity::class.java,
        Intent().putExtra(MyPaymentActivity.REF_APP_NAME_TAG, "Fake Drum")
    ).setup().get()

    private fun click(id: Int) {
        payment.findViewById<View>(id).performClick()
        // Idling lets fragment transactions and posted work finish before the next lookup.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertBackReturnsToMethods() {
        payment.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The bank_account view only exists on the method choice screen, so finding it proves back
        // returned there.
        assertNotNull(payment.findViewById(R.id.bank_account))
    }

    private fun fillCard(vararg texts: String) {
        // zip stops at the shorter list, so passing two texts leaves the expiry and CVV fields
        // untouched.
        listOf(R.id.card_number, R.id.card_name, R.id.card_expiry, R.id.card_cvv).zip(texts)
            .forEach { (id, text) -> payment.findViewById<EditText>(id).setText(text) }
        click(R.id.pay)
    }

    @Test
    fun paymentScreenOpensOnMethodsAndKeepsReference() {
        assertEquals("Fake Drum", MyPaymentActivity.REF_APP_NAME)
        assertNotNull(payment.findViewById(R.id.credit_card))
    }

    @Test
    fun bankAccountsShowEachBankAndCopyTheRowsNumber() {
        click(R.id.bank_account)
        // credit_card is gone, so the method choice was replaced rather than overlaid.
        assertNull(payment.findViewById(R.id.credit_card))
        val list = payment.findViewById<RecyclerView>(R.id.bank_account_list)
        val names = payment.resources.getStringArray(R.array.bank_name)
        val accounts = payment.resources.getStringArray(R.array.bank_account)
        val owners = payment.resources.getStringArray(R.array.bank_owner)
        // Every bank in the resource array must have been laid out as a row.
        assertEquals(names.size, list.childCount)
        val row = list.getChildAt(1)
        assertEquals(names[1], row.findViewById<TextView>(R.id.bank_name).text)
        assertEquals(accounts[1], row.findViewById<TextView>(R.id.bank_account).text)
        assertEquals(owners[1], row.findViewById<TextView>(R.id.bank_owner).text)

        row.findViewById<View>(R.id.copy).performClick()
        val clipboard = payment.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(accounts[1], clipboard.primaryClip!!.getItemAt(0).text)
        // The toast must carry the copy message exactly as the string below spells it.
        assertEquals("คุณได้ทำการคัดลอกเลขบัญชีแล้ว", ShadowToast.getTextOfLatestToast())
        assertBackReturnsToMethods()
    }

    @Test
    fun creditCardFormSendsCardAndTellsItWasNotPaid() {
        click(R.id.credit_card)
        fillCard("4000000000000000", "Sample Owner", "12/30", "123")
        // The stub CardPayment.charge always returns false, so a fully filled form ends in the
        // failure toast.
        assertEquals("Payment did not go through", ShadowToast.getTextOfLatestToast())
        assertBackReturnsToMethods()
    }

    @Test
    fun creditCardFormAsksForABlankField() {
        click(R.id.credit_card)
        fillCard("4000000000000000", " ")
        // " " is blank, so the name field is the first blank one, and its hint forms the message.
        assertEquals("Name on card is required", ShadowToast.getTextOfLatestToast())
    }
}
