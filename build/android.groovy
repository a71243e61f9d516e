// Build step run by gmavenplus in `initialize`: makes the AARs usable by a plain Maven build.
// 1. every AAR on the class path is unpacked; its classes.jar takes the AAR's place (Maven puts no AAR on a class path);
// 2. Debian's aapt packages the manifest, res/ and assets/ of the app with the AARs' res/ into one resource APK,
//    which Robolectric loads (binary resources mode); it also writes the AARs' R classes (the app's own R.java
//    files are checked in, their ids pinned by res/values/public.xml);
// 3. the app's source root is set up, and Robolectric is told where that APK is (com/android/tools/test_config.properties).
import org.apache.maven.artifact.handler.ArtifactHandler
import java.util.zip.ZipFile
import java.util.jar.JarOutputStream
import java.util.jar.Manifest

def base = project.basedir
def out = new File(project.build.directory)
def aars = new File(out, 'aars')
def jarHandler = session.container.lookup(ArtifactHandler, 'jar')
def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.sort { it.groupId + ':' + it.artifactId }.each { a ->
    def dir = new File(aars, "${a.groupId}_${a.artifactId}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) f.mkdirs() else { f.parentFile.mkdirs(); f.bytes = zip.getInputStream(e).bytes }
        }
        zip.close()
        // Debian's aapt 10 knows no <id> tag, and its framework-res (API 29) no newer platform attributes:
        // folders for API 30 and later go, and so does android:lStar (API 31)
        def resDir = new File(dir, 'res')
        if (resDir.isDirectory()) resDir.eachDir { d -> if (d.name =~ /-v(3\d|[4-9]\d)\b/) d.deleteDir() }
        if (resDir.isDirectory()) resDir.eachFileRecurse { f ->
            if (f.name.endsWith('.xml')) {
                def t = f.text
                def fixed = t.replaceAll(/<id name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
                if (fixed != t) f.text = fixed
            }
        }
        stamp.text = a.toString()
    }
    def jar = new File(dir, 'classes.jar')
    if (!jar.exists()) new JarOutputStream(new FileOutputStream(jar), new Manifest()).close()
    a.file = jar
    a.artifactHandler = jarHandler
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)
    if (pkg.find() && !(pkg.group(1) in packages)) packages << pkg.group(1)
}

def gen = new File(out, 'generated-sources/r')
def apk = new File(out, 'unfolded-res.apk')
def inputs = [new File(base, 'src/main/AndroidManifest.xml'), new File(base, 'src/main/res'), new File(base, 'src/main/assets')]
long latest = 0
inputs.each { f -> if (f.exists()) { latest = Math.max(latest, f.lastModified()); if (f.isDirectory()) f.eachFileRecurse { latest = Math.max(latest, it.lastModified()) } } }
if (!apk.exists() || apk.lastModified() < latest) {
    gen.deleteDir()
    gen.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
               '-M', inputs[0].path, '-S', inputs[1].path]
    resDirs.each { cmd += ['-S', it.path] }
    if (inputs[2].isDirectory()) cmd += ['-A', inputs[2].path]
    cmd += ['--extra-packages', packages.join(':'),
            '-I', '/usr/share/android-framework-res/framework-res.apk',
            '-F', apk.path, '-J', gen.path]
    def proc = cmd.execute()
    def err = new StringBuffer()
    proc.consumeProcessErrorStream(err)
    proc.inputStream.eachLine { log.info(it) }
    if (proc.waitFor() != 0) {
        apk.delete()
        throw new RuntimeException("aapt failed:\n" + err)
    }
    // the app's own R classes are the checked-in ones
    new File(gen, 'com/soltazo').deleteDir()
}
// the app's sources: com/soltazo of src/main/java, linked into the source root the pom names, so that
// src/main/java/dramerex and com/google/android/play/core/hsdp stay out of the build (README)
def link = new File(project.build.sourceDirectory, 'com/soltazo').toPath()
if (!java.nio.file.Files.exists(link, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
    link.parent.toFile().mkdirs()
    java.nio.file.Files.createSymbolicLink(link, new File(base, 'src/main/java/com/soltazo').toPath())
}
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)

def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${apk.path}\n"
