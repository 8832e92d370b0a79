/*
 * Shows a list of Bank entries in a RecyclerView, with each row giving the name, account and owner
 * plus a copy control. The copy control puts that row's account number on the clipboard and shows
 * a short toast. Callers fill the public data list. The adapter reads the list's size and indexes
 * it by position, so changes must be made before the adapter is notified. Each holder looks up its
 * four views once, so binding only sets text and a listener.
 */
package com.quadelio.payment.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.quadelio.payment.R
import com.quadelio.payment.model.Bank

class BankAccountAdapter(private var context: Context) : RecyclerView.Adapter<BankAccountAdapter.BankAccountAdapterViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Replacing or changing this list does not redraw anything by itself. RecyclerView reads it
     * only when it asks for the count or binds a row.
     */
    var data: ArrayList<Bank> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAccountAdapterViewHolder {
        // Passing parent with attachToRoot false applies the row's layout params, and RecyclerView
        // attaches the view itself.
        val view = inflater.inflate(R.layout.item_bank_account, parent, false)
        return BankAccountAdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BankAccountAdapterViewHolder, position: Int) {
        val bank = data[position]
        holder.bank_name.text = bank.name
        holder.bank_account.text = bank.account
        holder.bank_owner.text = bank.owner
        // The lambda captures this row's bank. A recycled holder gets its listener replaced on
        // each bind, so a tap always copies the account now shown.
        holder.copy.setOnClickListener {
            val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", bank.account)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "คุณได้ทำการคัดลอกเลขบัญชีแล้ว", Toast.LENGTH_SHORT).show()
        }
    }

    inner class BankAccountAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bank_name: TextView = itemView.findViewById(R.id.bank_name)
        var bank_account: TextView = itemView.findViewById(R.id.bank_account)
        var bank_owner: TextView = itemView.findViewById(R.id.bank_owner)
        var copy: TextView = itemView.findViewById(R.id.copy)
    }
}
