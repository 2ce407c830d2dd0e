package stub;

/** Growth ratings. */
class GrowthApi {

	static void register(final StubServer s) {
	}
}
