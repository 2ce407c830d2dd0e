package stub;

/** Pickup persons. */
class PickupApi {

	static void register(final StubServer s) {
	}
}
