// Stand-in for Firebase's component container: what a factory creates its instance in.
package com.google.firebase.components;

public interface ComponentContainer {
}
