package stub;

/** Day and month statistics. */
class StatsApi {

	static void register(final StubServer s) {
	}
}
