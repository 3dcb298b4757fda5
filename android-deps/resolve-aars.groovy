// Resolves android-libraries.txt the way Gradle would and lays the result out for the app module:
//   target/classes/          classes of every AAR (classes.jar + libs/*.jar) and of their plain jar deps
//   target/aars/<g>_<a>/     res/, AndroidManifest.xml, R.txt of every AAR (for aapt)
//   target/android-deps.properties  aapt.res.args, aapt.extra.packages, aapt.framework
// Kotlin stdlib / kotlinx jars are left out: the app takes them from Maven at the versions it names.
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.artifact.versioning.ComparableVersion
import java.util.zip.ZipFile

def listFile = new File(project.basedir, 'android-libraries.txt')
def target = new File(project.build.directory)
def classesDir = new File(project.build.outputDirectory)
def aarsDir = new File(target, 'aars')
def propsFile = new File(target, 'android-deps.properties')
def framework = project.properties['aapt.framework']
def skipJarGroups = (project.properties['android.deps.skipJarGroups'] ?: '').split(',')*.trim()
// groups never taken (the pre-AndroidX support library that old AARs name; AndroidX holds its classes)
def exclusions = (project.properties['android.deps.excludeGroups'] ?: '').split(',')*.trim().findAll { it }
        .collect { new org.eclipse.aether.graph.Exclusion(it, '*', '*', '*') }

def stamp = new File(target, 'android-deps.stamp')
def stampText = listFile.text + '\n' + framework
if (stamp.isFile() && stamp.text == stampText && propsFile.isFile() && classesDir.isDirectory()) {
    log.info('android-deps: up to date'); return
}

def system = session.container.lookup(RepositorySystem)
def rss = new DefaultRepositorySystemSession(session.repositorySession)
rss.dependencyGraphTransformer = null          // keep the whole graph; we pick versions ourselves
def repos = project.remoteProjectRepositories


def roots = listFile.readLines().collect { it.replaceAll(/#.*/, '').trim() }.findAll { it }.collect { it.split(':') as List }
def picked = new LinkedHashMap<String, String>()
roots.each { picked["${it[0]}:${it[1]}".toString()] = it[2] }
def order = []
for (round in 1..8) {
    def req = new CollectRequest()
    req.repositories = repos
    roots.each { r -> req.addDependency(new Dependency(new DefaultArtifact(r[0], r[1], 'jar', picked["${r[0]}:${r[1]}".toString()]), 'compile', false, exclusions)) }
    if (round > 1) picked.each { ga, v ->
        def (g, a) = ga.split(':')
        ['jar', 'aar'].each { ext -> req.addManagedDependency(new Dependency(new DefaultArtifact(g, a, '', ext, v), null)) }
    }
    def rootNode = system.collectDependencies(rss, req).root
    def found = new LinkedHashMap<String, String>()
    def seen = new IdentityHashMap()
    def queue = new ArrayDeque([rootNode])      // breadth first: dependents before their dependencies
    while (queue) {
        def n = queue.poll()
        if (seen.put(n, true)) continue
        def a = n.dependency?.artifact
        if (a != null) {
            def ga = "${a.groupId}:${a.artifactId}".toString()
            if (!found.containsKey(ga) || new ComparableVersion(a.version) > new ComparableVersion(found[ga])) found[ga] = a.version
        }
        queue.addAll(n.children)
    }
    // Gradle-published POMs carry their Gradle constraints (same-version siblings such as
    // lifecycle-*, activity-ktx, fragment-ktx) as <dependencyManagement>: honour them like Gradle does.
    found.clone().each { ga, v ->
        def (g, a) = ga.split(':')
        def pom = system.resolveArtifact(rss, new ArtifactRequest(new DefaultArtifact(g, a, 'pom', v), repos, null)).artifact.file
        def xml = new groovy.xml.XmlSlurper().parse(pom)
        xml.dependencyManagement.dependencies.dependency.each { d ->
            def cga = "${d.groupId.text()}:${d.artifactId.text()}".toString()
            def cv = d.version.text().replaceAll(/[\[\]]/, '')
            if (found.containsKey(cga) && cv && !cv.contains('$') && new ComparableVersion(cv) > new ComparableVersion(found[cga])) found[cga] = cv
        }
    }
    def stable = (found == picked)
    picked = found
    order = found.keySet() as List
    if (stable) break
}

def packagingOf = { String g, String a, String v ->
    def pom = system.resolveArtifact(rss, new ArtifactRequest(new DefaultArtifact(g, a, 'pom', v), repos, null)).artifact.file
    def m = (pom.text =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/)
    m.find() ? m.group(1) : 'jar'
}

// a list that changed may have lost a library: nothing of an earlier resolve stays
classesDir.deleteDir(); aarsDir.deleteDir()
classesDir.mkdirs(); aarsDir.mkdirs()
def unzipInto = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            if (e.isDirectory() || e.name == 'module-info.class' || e.name.endsWith('/module-info.class')
                || e.name ==~ /META-INF\/.*\.(SF|RSA|DSA)/) return
            def f = new File(dest, e.name); f.parentFile.mkdirs()
            f.withOutputStream { os -> os << zf.getInputStream(e) }
        }
    }
}

// AARs are built for aapt2; Debian's aapt (v1) needs three things rewritten in their res/ folders:
//  <id name="x"/> -> <item type="id" name="x"/>;  <macro> (material) inlined where @macro/ is used;
//  format="..." dropped from <attr name="android:..."> (constraintlayout) - aapt1 calls that a redefinition;
//  <dimen>30%</dimen> -> <item type="dimen" format="fraction">;
//  "@id/x" -> "@+id/x" outside values/ (forward references to ids, which aapt1 rejects);
//  android: attributes that the framework linked against lacks (newer than its API level) are dropped.
def frameworkAttrs = null
if (framework.startsWith('/')) {
    def dump = ['aapt', 'dump', 'resources', framework].execute()
    def names = new HashSet()
    dump.inputStream.eachLine { l -> def m = l =~ /spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_]+): flags=0x40000000/; if (m.find()) names << m.group(1) }
    dump.waitFor()
    if (names) frameworkAttrs = names
}
def unknownAttr = { String n -> frameworkAttrs != null && !frameworkAttrs.contains(n) }
def frameworkApi = 29   // the API level of Debian's framework-res.apk
def downgradeForAapt1 = { File res ->
    // folders for newer API levels than the framework's (-v30 ...) can't link against it: the base ones stay
    res.eachDir { d -> def m = d.name =~ /-v(\d+)$/; if (frameworkAttrs != null && m.find() && m.group(1).toInteger() > frameworkApi) d.deleteDir() }
    def xmls = []
    res.eachFileRecurse { if (it.name.endsWith('.xml')) xmls << it }
    def macros = [:]
    xmls.findAll { it.parentFile.name.startsWith('values') }.each { f ->
        def t = f.text
        def m = t =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/
        m.each { all, name, value -> macros[name] = value.trim() }
    }
    xmls.each { f ->
        def t = f.text, o = t
        if (f.parentFile.name.startsWith('values')) {
            t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            t = t.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
            t = t.replaceAll(/(?s)\s*<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
            t = t.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
            t = t.replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
            t = t.replaceAll(/(?s)\s*<item\s+name="android:([A-Za-z0-9_]+)"\s*>[^<]*<\/item>/) { all, n -> unknownAttr(n) ? '' : all }
            t = t.replaceAll(/\s*<attr\s+name="android:([A-Za-z0-9_]+)"\s*\/>/) { all, n -> unknownAttr(n) ? '' : all }
        }
        else t = t.replaceAll(/\s+android:([A-Za-z0-9_]+)\s*=\s*"[^"]*"/) { all, n -> unknownAttr(n) ? '' : all }
        if (!f.parentFile.name.startsWith('values')) t = t.replace('"@id/', '"@+id/')     // aapt1 wants an id declared before it is referenced
        for (int i = 0; i < 5 && t.contains('@macro/'); i++)
            t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, name -> macros[name] ?: all }
        if (t != o) f.text = t
    }
}
def resArgs = [], packages = new LinkedHashSet(), report = []
order.each { ga ->
    def (g, a) = ga.split(':'); def v = picked[ga]
    def packaging = packagingOf(g, a, v)
    if (packaging == 'pom') return
    def ext = packaging == 'aar' ? 'aar' : 'jar'
    def file
    try {
        file = system.resolveArtifact(rss, new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
    } catch (e) {   // a POM that says jar for an AAR, or the other way round
        ext = ext == 'aar' ? 'jar' : 'aar'
        file = system.resolveArtifact(rss, new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
    }
    report << "${ga}:${v}:${ext}"
    if (ext == 'jar') {
        if (!(g in skipJarGroups)) unzipInto(file, classesDir)
        return
    }
    def dir = new File(aarsDir, "${g}_${a}"); dir.deleteDir(); dir.mkdirs()
    unzipInto(file, dir)
    def cj = new File(dir, 'classes.jar'); if (cj.isFile()) unzipInto(cj, classesDir)
    def libs = new File(dir, 'libs'); if (libs.isDirectory()) libs.eachFileMatch(~/.*\.jar/) { unzipInto(it, classesDir) }
    def res = new File(dir, 'res')
    if (res.isDirectory()) downgradeForAapt1(res)
    if (res.isDirectory() && res.list().length > 0) resArgs << "-S ${res.absolutePath}"
    def rtxt = new File(dir, 'R.txt')
    def man = new File(dir, 'AndroidManifest.xml')
    if (rtxt.isFile() && rtxt.length() > 0 && man.isFile()) {
        def m = (man.text =~ /package\s*=\s*"([^"]+)"/)
        if (m.find()) packages << m.group(1)
    }
}

if (!framework.startsWith('/')) {   // group:artifact:version of a jar that holds resources.arsc (android-all)
    def (g, a, v) = framework.split(':')
    framework = system.resolveArtifact(rss, new ArtifactRequest(new DefaultArtifact(g, a, 'jar', v), repos, null)).artifact.file.absolutePath
}
def props = new Properties()
props['aapt.res.args'] = resArgs.join(' ')
props['aapt.extra.packages'] = packages.join(':')
props['aapt.framework'] = framework
propsFile.withOutputStream { props.store(it, 'written by resolve-aars.groovy') }
new File(target, 'android-deps.txt').text = report.join('\n') + '\n'
stamp.text = stampText
log.info("android-deps: ${report.size()} artifacts, ${resArgs.size()} res folders, ${packages.size()} R packages")
