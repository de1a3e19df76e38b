package com.cyvera.host;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runner that runs the app as one of its packages (README: "Packages"): the manifest
 * and the resource APK that aapt built for that package.
 *
 * <pre>
 * &#64;RunWith(PackageRunner.class) &#64;PackageRunner.Package("hanxing")
 * public class HanXingLoginTest { ... }
 * </pre>
 *
 * The package is the class's {@link Package} annotation, else the system property
 * {@code cyvera.package}, else "default".
 * <ul>
 *   <li>default: src/main/AndroidManifest.xml and BUILD/android/resources.ap_</li>
 *   <li>NAME: src/NAME/AndroidManifest.xml and BUILD/android-NAME/resources.ap_</li>
 * </ul>
 * BUILD is the system property {@code cyvera.build.dir}; without it, the build folder that the
 * filtered test_config.properties names (so {@code -Dbuild.dir=...} builds find their own), else
 * "target". The project folder likewise comes from {@code cyvera.basedir}, the test_config
 * manifest path, or the working directory.
 */
public class PackageRunner extends RobolectricTestRunner {

    /** Names the package a test class runs as. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Package {
        String value();
    }

    public static final String DEFAULT = "default";

    private Properties properties;

    public PackageRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The package this runner's test class runs as. */
    public static String packageOf(Class<?> testClass) {
        Package annotation = testClass.getAnnotation(Package.class);
        if (annotation != null) {
            return annotation.value();
        }
        String name = System.getProperty("cyvera.package", "").trim();
        return name.isEmpty() ? DEFAULT : name;
    }

    /**
     * The stand-in server is one per JVM: every sandbox (and the console's main) shares its class.
     * Each test method gets a sandbox of its own, so the SDK's singletons start afresh, as in a new
     * process.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.cyvera.host.server")
                .doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName())
                .build();
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        if (properties == null) {
            properties = propertiesFor(packageOf(getTestClass().getJavaClass()), super.getBuildSystemApiProperties());
        }
        return properties;
    }

    static Properties propertiesFor(String pkg, Properties defaults) {
        File baseDir = baseDir(defaults);
        File buildDir = buildDir(defaults, baseDir);
        boolean isDefault = DEFAULT.equals(pkg);
        File manifest = new File(baseDir, isDefault ? "src/main/AndroidManifest.xml" : "src/" + pkg + "/AndroidManifest.xml");
        File apk = new File(buildDir, (isDefault ? "android" : "android-" + pkg) + "/resources.ap_");
        if (!manifest.isFile()) {
            throw new IllegalStateException("package '" + pkg + "': no manifest at " + manifest);
        }
        if (!apk.isFile()) {
            throw new IllegalStateException("package '" + pkg + "': no resource APK at " + apk + " (build it first)");
        }
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", manifest.getAbsolutePath());
        props.setProperty("android_resource_apk", apk.getAbsolutePath());
        // R is generated once, from the default package, so every package keeps its class name
        String rPackage = defaults == null ? null : defaults.getProperty("android_custom_package");
        if (rPackage != null && !rPackage.isEmpty()) {
            props.setProperty("android_custom_package", rPackage);
        }
        return props;
    }

    private static File baseDir(Properties defaults) {
        String dir = System.getProperty("cyvera.basedir", "");
        if (!dir.isEmpty()) {
            return new File(dir).getAbsoluteFile();
        }
        // android_merged_manifest = BASE/src/main/AndroidManifest.xml
        File manifest = fileProperty(defaults, "android_merged_manifest");
        if (manifest != null && manifest.getParentFile() != null && manifest.getParentFile().getParentFile() != null
                && manifest.getParentFile().getParentFile().getParentFile() != null) {
            return manifest.getParentFile().getParentFile().getParentFile();
        }
        return new File(System.getProperty("user.dir")).getAbsoluteFile();
    }

    private static File buildDir(Properties defaults, File baseDir) {
        String dir = System.getProperty("cyvera.build.dir", "");
        if (!dir.isEmpty()) {
            File f = new File(dir);
            return f.isAbsolute() ? f : new File(baseDir, dir);
        }
        // android_resource_apk = BUILD/android/resources.ap_
        File apk = fileProperty(defaults, "android_resource_apk");
        if (apk != null && apk.getParentFile() != null && apk.getParentFile().getParentFile() != null) {
            return apk.getParentFile().getParentFile();
        }
        return new File(baseDir, "target");
    }

    private static File fileProperty(Properties props, String key) {
        String value = props == null ? null : props.getProperty(key);
        if (value == null || value.isEmpty() || value.contains("${")) {
            return null;
        }
        if (value.startsWith("file:")) {
            return new File(java.net.URI.create(value));
        }
        return new File(value).getAbsoluteFile();
    }
}
