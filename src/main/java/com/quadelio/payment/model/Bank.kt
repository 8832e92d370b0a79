/*
 * Plain holder for a bank's name, account and owner. Reading any property before it is set throws.
 */
package com.quadelio.payment.model

class Bank {
    lateinit var name: String
    lateinit var account: String
    lateinit var owner: String
}
