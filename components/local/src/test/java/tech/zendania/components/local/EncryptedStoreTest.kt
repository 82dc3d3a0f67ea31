package tech.zendania.components.local

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.zendania.stubs.AndroidKeyStoreStub

@RunWith(RobolectricTestRunner::class)
class EncryptedStoreTest {

    @Test
    fun `a value outlives its store, encrypted, until it is removed`() {
        AndroidKeyStoreStub.install()
        val context = RuntimeEnvironment.getApplication()
        EncryptedStore(context).edit("TOKEN", "secret-token")
        assertEquals("secret-token", EncryptedStore(context).read("TOKEN"))
        val file = context.getSharedPreferences("zendania_secure_store", 0).all
        assertNotEquals(emptyMap<String, Any>(), file)
        assertTrue(file.keys.none { it == "TOKEN" } && file.values.none { it == "secret-token" })
        EncryptedStore(context).edit("TOKEN", null)
        assertNull(EncryptedStore(context).read("TOKEN"))
    }
}
