// The host side of running the app here (Robolectric stands in for the device): puts the stand-ins in place before the
// app runs: the device keystore (AndroidKeyStoreProvider) and the backend (stubs/backend) on this machine.
package stubs.host

import stubs.backend.Backend

object Host {
    fun install() {
        AndroidKeyStoreProvider.install()
        Backend.start()
    }
}
