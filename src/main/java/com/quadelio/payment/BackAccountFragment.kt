/*
 * Shows bank accounts in a RecyclerView, built from three parallel string arrays in resources.
 * Once the layout is inflated, onViewCreated attaches an adapter and a linear layout manager. It
 * then pairs the name, account and owner arrays by index into Bank objects appended to the
 * adapter's data.
 */
package com.quadelio.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadelio.payment.adapter.BankAccountAdapter
import com.quadelio.payment.model.Bank

class BackAccountFragment: Fragment() {
    lateinit var adapter: BankAccountAdapter
    lateinit var layoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bank_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = BankAccountAdapter(context!!)
        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.bank_account_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.bank_account_list).layoutManager = layoutManager

        val name = resources.getStringArray(R.array.bank_name)
        val account = resources.getStringArray(R.array.bank_account)
        val owner = resources.getStringArray(R.array.bank_owner)

        // Account and owner are read at each position of name, so both arrays must be at least as
        // long as name or indexing throws.
        for((index,i) in name.withIndex()){
            val bank = Bank()
            bank.name = i
            bank.account = account[index]
            bank.owner = owner[index]

            adapter.data.add(bank)
        }

    }
}
