package stub;

/** Course menu. */
class CourseApi {

	static void register(final StubServer s) {
	}
}
