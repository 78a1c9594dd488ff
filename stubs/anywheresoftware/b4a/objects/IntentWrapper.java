package anywheresoftware.b4a.objects;

// Stand-in for the runtime's intent wrapper (served by no registry).
public class IntentWrapper {
	private final android.content.Intent intent;

	public IntentWrapper(android.content.Intent intent) {
		this.intent = intent;
	}
	public android.content.Intent getObject() {
		return intent;
	}
}
