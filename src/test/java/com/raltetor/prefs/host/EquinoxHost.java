/*
 * Boots one Equinox framework per JVM on first use and keeps it until stop or JVM exit. product
 * builds it from the bundle entries of the class path plus those under stubs/, and call loads
 * classes through the plug-in's bundle. As a JUnit extension it replaces each test method's run
 * with a call to the same method on the class loaded inside the framework. The framework and the
 * plug-in's bundle are shared static state, guarded by product and stop being synchronized.
 */
package com.raltetor.prefs.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The Eclipse host of the tests and the example: boots an Equinox framework in
 * this JVM with the OSGi bundles of the class path (the Eclipse platform, the
 * plug-in in target/classes and its test fragment in target/test-classes) and
 * the stand-ins under stubs/, then runs test methods and the example on the
 * classes that the plug-in's bundle loads.
 */
public class EquinoxHost implements InvocationInterceptor {

    public static final String PRODUCT = "com.raltetor.prefs";

    private static Framework framework;
    private static Bundle product;

    /** The plug-in's bundle in a started framework, booted on first use. */
    public static synchronized Bundle product() throws Exception {
        // Cached after the first boot; stop clears it, so the next call boots a new framework.
        if (product != null) {
            return product;
        }
        Path osgi = Paths.get("target", "osgi").toAbsolutePath();
        Path workspace = osgi.resolve("workspace");
        if (Files.exists(workspace)) {
            try (Stream<Path> files = Files.walk(workspace)) {
                // Reverse order visits children before their folders, so each folder is empty when
                // deleted and every boot starts with a fresh workspace.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Map<String, String> props = new HashMap<>();
        props.put(Constants.FRAMEWORK_STORAGE, osgi.resolve("configuration").toString());
        // Clearing storage on first init drops bundles and state left from an earlier run.
        props.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        props.put("osgi.instance.area", workspace.toUri().toString());
        // Bundle class loaders delegate to the framework's loader, and boot delegation sends the
        // JUnit and opentest4j packages there, so assertion errors thrown inside the framework are
        // the same classes the JUnit runner outside recognises.
        props.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
        props.put(Constants.FRAMEWORK_BOOTDELEGATION, "org.junit.*,org.opentest4j.*");
        // lets the example add definitions to the extension registry at run time
        props.put("eclipse.registry.nulltoken", "true");
        Map<String, Path> bundles = new LinkedHashMap<>();
        for (Path entry : classPath()) {
            String name = symbolicName(entry);
            // Entries without a symbolic name are not bundles, the framework is already running,
            // and the test libraries come through boot delegation, so installing them would give a
            // second copy of their classes.
            if (name == null || name.equals("org.eclipse.osgi") || name.startsWith("junit")
                    || name.startsWith("org.junit") || name.startsWith("org.opentest4j")
                    || name.startsWith("org.apiguardian")) {
                continue;
            }
            props.put("jar." + name, entry.toString());
            bundles.put(name, entry);
        }
        // Stubs are added after the class path, so one whose symbolic name matches a class-path
        // bundle replaces that entry.
        try (Stream<Path> stubs = Files.list(Paths.get("stubs").toAbsolutePath())) {
            for (Path stub : (Iterable<Path>) stubs::iterator) {
                bundles.put(symbolicName(stub), stub);
            }
        }
        // next() throws if no FrameworkFactory is registered on the class path.
        framework = ServiceLoader.load(FrameworkFactory.class, EquinoxHost.class.getClassLoader())
                .iterator().next().newFramework(props);
        framework.start();
        BundleContext context = framework.getBundleContext();
        for (Path location : bundles.values()) {
            // The reference: prefix installs each bundle from its location in place instead of
            // copying it into framework storage.
            context.installBundle("reference:" + location.toUri());
        }
        framework.adapt(FrameworkWiring.class).resolveBundles(null);
        Set<Bundle> started = new HashSet<>();
        for (Bundle bundle : context.getBundles()) {
            // A bundle still INSTALLED after resolving failed to resolve; starting it makes the
            // framework throw a BundleException whose message gives the reason, and that message
            // is printed.
            if (bundle.getState() == Bundle.INSTALLED) {
                try {
                    bundle.start();
                } catch (BundleException e) {
                    System.err.println("not resolved: " + e.getMessage());
                }
            }
            // The declarative services runtime starts in this first pass, before the second pass
            // starts the other bundles and their components.
            if ("org.apache.felix.scr".equals(bundle.getSymbolicName())) {
                start(bundle, started);
            }
        }
        for (Bundle bundle : context.getBundles()) {
            // Every resolved bundle that is not a fragment starts here after the bundles it is
            // wired to, and the plug-in's bundle is kept.
            start(bundle, started);
            if (PRODUCT.equals(bundle.getSymbolicName())) {
                product = bundle;
            }
        }
        // The hook stops the framework when the JVM exits; if stop already ran, the hook finds no
        // framework to stop.
        Runtime.getRuntime().addShutdownHook(new Thread(EquinoxHost::stop));
        return product;
    }

    /** Starts a bundle eagerly, after the bundles it is wired to. */
    private static void start(Bundle bundle, Set<Bundle> started) {
        BundleWiring wiring = bundle.adapt(BundleWiring.class);
        // A missing wiring means the bundle never resolved; a bundle already in the set is started
        // or being started, which also ends wire cycles; fragments cannot be started on their own.
        if (wiring == null || !started.add(bundle)
                || (wiring.getRevision().getTypes() & BundleRevision.TYPE_FRAGMENT) != 0) {
            return;
        }
        for (BundleWire wire : wiring.getRequiredWires(null)) {
            start(wire.getProvider().getBundle(), started);
        }
        try {
            // Without START_ACTIVATION_POLICY the bundle activates eagerly even if it declares
            // lazy activation, and START_TRANSIENT keeps this start out of persisted state.
            bundle.start(Bundle.START_TRANSIENT);
        } catch (BundleException e) {
            System.err.println("not started: " + bundle.getSymbolicName() + ": " + e.getMessage());
        }
    }

    /** Stops the framework, as the host does when it shuts down. */
    public static synchronized void stop() {
        try {
            if (framework != null) {
                framework.stop();
                framework.waitForStop(30000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even after a failed stop, so the next product call boots a new framework.
        framework = null;
        product = null;
    }

    private static List<Path> classPath() throws URISyntaxException {
        List<Path> entries = new ArrayList<>();
        ClassLoader loader = EquinoxHost.class.getClassLoader();
        // The application class loader is a URLClassLoader only on older Java versions; otherwise
        // the java.class.path property lists the entries.
        if (loader instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) loader).getURLs()) {
                entries.add(Paths.get(url.toURI()));
            }
        } else {
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                entries.add(Paths.get(entry).toAbsolutePath());
            }
        }
        return entries;
    }

    private static String symbolicName(Path entry) throws IOException {
        Manifest manifest = null;
        if (Files.isDirectory(entry)) {
            Path file = entry.resolve("META-INF/MANIFEST.MF");
            if (Files.isRegularFile(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    manifest = new Manifest(in);
                }
            }
        } else if (Files.isRegularFile(entry)) {
            try (JarFile jar = new JarFile(entry.toFile())) {
                manifest = jar.getManifest();
            }
        }
        String name = manifest == null ? null : manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
        // Bundle-SymbolicName may carry directives after a semicolon, such as singleton:=true, so
        // only the name before the first ';' is kept.
        return name == null ? null : name.split(";")[0].trim();
    }

    /** Calls a method of the twin of a class that the plug-in's bundle loads. */
    public static Object call(String className, String methodName, Object... args) throws Throwable {
        // Loading through the plug-in's bundle gives the class as the framework sees it, separate
        // from the same-named class on JUnit's class path.
        Class<?> twin = product().loadClass(className);
        for (Method method : twin.getDeclaredMethods()) {
            // The first declared method with this name and argument count is taken, so overloads
            // of equal arity are not told apart.
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                Object target = null;
                if (!Modifier.isStatic(method.getModifiers())) {
                    // An instance method gets a new object from the no-argument constructor on
                    // every call.
                    Constructor<?> constructor = twin.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    target = constructor.newInstance();
                }
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping rethrows the method's own exception, so a failed assertion
                    // reaches the caller unchanged.
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }

    /** Runs a test method on its twin inside the framework instead of here. */
    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> invocationContext,
            ExtensionContext extensionContext) throws Throwable {
        // skip keeps JUnit from running the method on the outer class; the framework's copy runs
        // instead with no arguments, so test methods must take none.
        invocation.skip();
        Method method = invocationContext.getExecutable();
        call(method.getDeclaringClass().getName(), method.getName());
    }
}
