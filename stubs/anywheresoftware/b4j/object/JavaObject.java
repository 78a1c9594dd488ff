package anywheresoftware.b4j.object;

import anywheresoftware.b4a.BA;

// Stand-in for the runtime's JavaObject (served by no registry): calls by reflection.
public class JavaObject {
	private Object target;

	public void InitializeContext(BA ba) {
		target = ba.context;
	}
	public Object RunMethod(String name, Object[] args) throws Exception {
		// Exact runtime classes only, unlike B4A's JavaObject, which also matches primitive
		// parameters.
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++)
			types[i] = args[i].getClass();
		return target.getClass().getMethod(name, types).invoke(target, args);
	}
}
