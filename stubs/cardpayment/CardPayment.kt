// Stand-in for a card-payment (billing) service, which is not rebuilt here: it charges nothing and
// always answers that the payment did not go through.
package cardpayment

object CardPayment {
    fun charge(number: String, name: String, expiry: String, cvv: String, reference: String): Boolean = false
}
