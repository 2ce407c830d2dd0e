package stub;

/** Contacts. */
class ContactsApi {

	static void register(final StubServer s) {
	}
}
