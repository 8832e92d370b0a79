/*
 * Holds one process-wide mutable host string that starts out empty.
 */
package com.quadelio.fakedrum.helper

class App {
    companion object {
        var HOST = ""
    }
}
