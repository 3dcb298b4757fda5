// Writes the R class of every AAR package for the app module, as the Android build does: only the names of
// the AAR's own R.txt, with the ids of the app's symbol table (target/generated-sources/r/R.txt, which aapt
// wrote beside the app's R.java). Android attributes that resolve-aars.groovy dropped from a styleable because
// the framework-res.apk that aapt links against predates them go back into that styleable's array with their
// ids from android-all's android.R.attr, so that the AAR code's index fields resolve on the SDK that runs it.
def rGen = new File(project.properties['r.gen'] ?: "${project.build.directory}/generated-sources/r")
def aars = new File(project.basedir, 'android-deps/target/aars')
def own = ([project.properties['app.package']] + (project.properties['app.extra.packages'] ?: '').split(':').toList()) as Set

def parse = { File f ->
    def ints = [:], arrays = [:]
    f.eachLine { l ->
        def m = l =~ /^int\[\] styleable (\S+) \{\s*(.*?)\s*\}$/
        if (m.find()) { arrays[m.group(1)] = m.group(2) ? m.group(2).split(/\s*,\s*/).collect { Long.decode(it).intValue() } : []; return }
        m = l =~ /^int (\S+) (\S+) (\S+)$/
        if (m.find()) ints["${m.group(1)} ${m.group(2)}".toString()] = Long.decode(m.group(3)).intValue()
    }
    [ints: ints, arrays: arrays]
}
def app = parse(new File(rGen, 'R.txt'))

// ids of the framework's attributes on the SDK that the tests run (android-all's android.R$attr)
def androidAttrs = null
def androidAttr = { String name ->
    if (androidAttrs == null) {
        androidAttrs = [:]
        def jar = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }?.file
        if (jar) {
            def loader = new URLClassLoader([jar.toURI().toURL()] as URL[], (ClassLoader) null)
            loader.loadClass('android.R$attr').fields.each { androidAttrs[it.name] = it.getInt(null) }
        }
    }
    androidAttrs[name]
}

def byPackage = new TreeMap<String, List<Map>>()
aars.eachDir { dir ->
    def rtxt = new File(dir, 'R.txt'), man = new File(dir, 'AndroidManifest.xml')
    if (!rtxt.isFile() || rtxt.length() == 0 || !man.isFile()) return
    def m = (man.text =~ /package\s*=\s*"([^"]+)"/)
    if (!m.find() || m.group(1) in own) return
    byPackage.computeIfAbsent(m.group(1)) { [] } << parse(rtxt)
}

byPackage.each { pkg, libs ->
    def types = new TreeMap<String, TreeMap<String, String>>()
    def put = { String type, String name, String decl -> types.computeIfAbsent(type) { new TreeMap() }[name] = decl }
    libs.each { lib ->
        // each index field belongs to the longest styleable name that prefixes it
        def owner = [:]
        lib.ints.keySet().findAll { it.startsWith('styleable ') }.each { k ->
            def n = k.substring('styleable '.length())
            owner[n] = lib.arrays.keySet().findAll { n.startsWith(it + '_') }.max { it.length() }
        }
        lib.ints.each { key, v ->
            def (type, name) = key.split(' ')
            if (type != 'styleable' && app.ints.containsKey(key)) put(type, name, "public static int ${name} = 0x${Integer.toHexString(app.ints[key])};")
        }
        lib.arrays.each { styleable, libIds ->
            if (!app.arrays.containsKey(styleable)) return
            // the index fields of this styleable: the lib's names, placed by the app's array
            def names = owner.findAll { n, s -> s == styleable }.collect { n, s -> n }
            def appIds = app.arrays[styleable]
            def idOf = [:]
            names.each { n ->
                def appIdx = app.ints["styleable ${n}".toString()]
                if (appIdx != null) idOf[n] = appIds[appIdx]
                else if (n.startsWith("${styleable}_android_")) {
                    def id = androidAttr(n.substring("${styleable}_android_".length()))
                    if (id != null) idOf[n] = id
                }
            }
            def ids = (appIds + idOf.values()).unique().sort { a, b -> Integer.compareUnsigned(a, b) }
            put('styleable', styleable, "public static int[] ${styleable} = { ${ids.collect { '0x' + Integer.toHexString(it) }.join(', ')} };")
            idOf.each { n, id -> put('styleable', n, "public static int ${n} = ${ids.indexOf(id)};") }
        }
    }
    def out = new File(rGen, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.withWriter('UTF-8') { w ->
        w << "/* written by android-deps/r-classes.groovy */\npackage ${pkg};\n\npublic final class R {\n"
        types.each { type, fields ->
            w << "  public static final class ${type} {\n"
            fields.each { n, d -> w << "    ${d}\n" }
            w << "  }\n"
        }
        w << "}\n"
    }
}
log.info("r-classes: ${byPackage.size()} AAR R classes")
