/*
 * Returns the registrar's components in their original order. Each component whose getName() is
 * non-null has its factory replaced by an e_2 built from the component, the value 1 and that name.
 * Components with a null name are copied through unchanged.
 */
package components;

import b3.e_2;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ComponentProcessor implements ComponentRegistrarProcessor {
    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        List<Component<?>> list = new ArrayList<>();
        Iterator<Component<?>> iterator = componentRegistrar.getComponents().iterator();

        while(iterator.hasNext()) {
            Component<?> component = iterator.next();
            String name = component.getName();
            // Only named components get their factory wrapped.
            if (name != null) {
                // The component returned by withFactory is reassigned to the loop variable, so
                // that one, not the original, is what gets added to the list.
                component = component.withFactory(new e_2(component, 1, name));
            }

            list.add(component);
        }
        return list;
    }
}
