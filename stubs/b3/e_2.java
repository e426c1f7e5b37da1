// Stand-in for Firebase's traced component factory (shrunk name): creates the component's instance
// with its original factory inside a trace section named after the component.
package b3;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

@SuppressWarnings("rawtypes")
public final class e_2 implements ComponentFactory {
    private final Component<?> component;
    private final String name;

    public e_2(Component<?> component, int kind, String name) {
        this.component = component;
        this.name = name;
    }

    @Override
    public Object create(ComponentContainer container) {
        Trace.beginSection(name);
        try {
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }
}
