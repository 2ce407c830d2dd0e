package stub;

/** Attendance lists and histories of a class, from the punch records. */
class PunchApi {

	static void register(final StubServer s) {
	}
}
