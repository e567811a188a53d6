/*
 * Class loader that hides every class whose name starts with android.os.Build, nested ones
 * included, and passes every other name to its parent.
 */
package me.zang.android;

/**
 * The tests' system class loader. RxJava asks the system class loader for android.os.Build to
 * tell whether it runs on Android; the copy there is Robolectric's uninstrumented one, whose static
 * initialiser fails outside the sandbox. Hidden, RxJava takes the plain JVM path.
 */
public class HostClassLoader extends ClassLoader {

    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Throwing ClassNotFoundException makes the class look absent rather than broken.
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
