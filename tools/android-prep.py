#!/usr/bin/env python3
"""The Android part of the Maven build, without an Android SDK (python3 + Debian's aapt only).

Run by exec-maven-plugin in the generate-sources phase, after maven-dependency-plugin has copied
the AARs to target/aars/main (compile+runtime scope) and target/aars/test (test scope):

 1. source mirror: src/main/java -> target/filtered-src/main/java, minus the files listed in
    excluded-sources.txt (the pom's <sourceDirectory> points at the mirror, so kotlinc and javac
    both compile exactly this set)
 2. unzip every AAR into target/android/aar/<name>/; copy classes.jar + libs/*.jar of the main
    AARs into target/classes and of the test AARs into target/test-classes (the output
    directories are on the compile/test class paths; when the AAR set changes both are wiped)
 3. copy each AAR's res/ into target/android/res/<name>/, rewritten for Debian's aapt 1 and the
    API-29 framework-res.apk (see sanitize_res)
 4. aapt package -> target/android/resources.ap_ (resources.arsc + binary XML + manifest + assets)
    and target/android/R.txt (final ids; res/values/public.xml pins are honoured)
 5. R classes from R.txt into target/generated-sources/r: the app package and the packages in
    android-r-packages.txt get every symbol; each AAR package gets the symbols of its own R.txt
    (what AGP does with non-transitive R classes), all with the app's final ids
 6. target/generated-test-resources/android/com/android/tools/test_config.properties, the three
    keys Robolectric 4.18 reads (android_merged_manifest, android_resource_apk, android_custom_package)

Usage: android-prep.py <basedir> <build-dir>
Environment: FRAMEWORK_RES (default /usr/share/android-framework-res/framework-res.apk),
             AAPT (default aapt), MAX_RES_VERSION (default 29, the API level of that framework-res)
"""
import fnmatch, hashlib, os, re, shutil, subprocess, sys, zipfile
from collections import Counter
import xml.etree.ElementTree as ET

BASE, BUILD = (os.path.abspath(p) for p in sys.argv[1:3])
FRAMEWORK = os.environ.get('FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
AAPT = os.environ.get('AAPT', 'aapt')
API = int(os.environ.get('MAX_RES_VERSION', '29'))
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
AUTO_NS = 'http://schemas.android.com/apk/res-auto'
AAPT_NS = 'http://schemas.android.com/aapt'

SRC_JAVA = os.path.join(BASE, 'src/main/java')
EXCLUDES = os.path.join(BASE, 'excluded-sources.txt')
R_PACKAGES = os.path.join(BASE, 'android-r-packages.txt')
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(BASE, 'src/main/res')
APP_ASSETS = os.path.join(BASE, 'src/main/assets')
MIRROR = os.path.join(BUILD, 'filtered-src/main/java')
OUT = os.path.join(BUILD, 'android')
GEN = os.path.join(BUILD, 'generated-sources/r')
TEST_RES = os.path.join(BUILD, 'generated-test-resources/android')
CLASSES = os.path.join(BUILD, 'classes')
TEST_CLASSES = os.path.join(BUILD, 'test-classes')


def log(*a): print('[android-prep]', *a, flush=True)


def die(msg): log('ERROR:', msg); sys.exit(1)


def lines_of(path):
    if not os.path.exists(path): return []
    return [l.split('#')[0].strip() for l in open(path, encoding='utf-8') if l.split('#')[0].strip()]


def fingerprint(*paths):
    h = hashlib.sha1()
    for p in paths:
        if os.path.isfile(p):
            st = os.stat(p); h.update(f'{p}:{st.st_size}:{st.st_mtime_ns}\n'.encode())
        elif os.path.isdir(p):
            for root, dirs, files in os.walk(p):
                dirs.sort()
                for f in sorted(files):
                    q = os.path.join(root, f); st = os.stat(q)
                    h.update(f'{q}:{st.st_size}:{st.st_mtime_ns}\n'.encode())
    h.update(open(__file__, 'rb').read())
    return h.hexdigest()


def stamp_ok(name, fp):
    p = os.path.join(OUT, name + '.stamp')
    return os.path.exists(p) and open(p).read() == fp


def stamp_write(name, fp):
    with open(os.path.join(OUT, name + '.stamp'), 'w') as f: f.write(fp)


# ------------------------------------------------------------------ 1. source mirror
def mirror_sources():
    """Hard-link (or copy) src/main/java into the mirror, leaving out excluded-sources.txt.
    Patterns are paths relative to src/main/java; * and ? and [..] work, a trailing / means a folder."""
    patterns = lines_of(EXCLUDES)
    want, skipped = {}, []
    for root, _, files in os.walk(SRC_JAVA):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), SRC_JAVA).replace(os.sep, '/')
            if any(fnmatch.fnmatchcase(rel, p) or (p.endswith('/') and rel.startswith(p)) for p in patterns):
                skipped.append(rel); continue
            want[rel] = os.path.join(root, f)
    have = set()
    for root, _, files in os.walk(MIRROR):
        for f in files: have.add(os.path.relpath(os.path.join(root, f), MIRROR).replace(os.sep, '/'))
    for rel in have - set(want): os.remove(os.path.join(MIRROR, rel))
    for rel, src in want.items():
        dst = os.path.join(MIRROR, rel)
        if os.path.exists(dst) and os.path.samefile(src, dst): continue
        if os.path.exists(dst): os.remove(dst)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        try: os.link(src, dst)
        except OSError: shutil.copy2(src, dst)
    unused = [p for p in patterns if not any(fnmatch.fnmatchcase(s, p) or (p.endswith('/') and s.startswith(p)) for s in skipped)]
    log(f'sources: {len(want)} files compiled, {len(skipped)} left out by excluded-sources.txt'
        + (f'; patterns matching nothing: {unused}' if unused else ''))


# ------------------------------------------------------------------ 2. AARs and their classes
def aar_files(kind):
    d = os.path.join(BUILD, 'aars', kind)
    return sorted(os.path.join(d, f) for f in os.listdir(d) if f.endswith('.aar')) if os.path.isdir(d) else []


def unzip(src, dest, overwrite=True):
    with zipfile.ZipFile(src) as z:
        for info in z.infolist():
            if info.is_dir(): continue
            target = os.path.join(dest, info.filename)
            if not overwrite and os.path.exists(target): continue
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with z.open(info) as s, open(target, 'wb') as t: shutil.copyfileobj(s, t)


def unpack_aars(kind, classes_dir, wipe):
    if wipe: shutil.rmtree(classes_dir, ignore_errors=True)
    dirs = []
    for f in aar_files(kind):
        d = os.path.join(OUT, 'aar', os.path.basename(f)[:-4])
        if wipe or not os.path.isdir(d):
            shutil.rmtree(d, ignore_errors=True); unzip(f, d)
        jars = [os.path.join(d, 'classes.jar')]
        libs = os.path.join(d, 'libs')
        if os.path.isdir(libs): jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        if wipe:
            for j in jars:
                if os.path.exists(j): unzip(j, classes_dir, overwrite=False)
        dirs.append(d)
    return dirs


def manifest_package(path):
    m = re.search(r'<manifest[^>]*\spackage="([^"]+)"', open(path, encoding='utf-8').read(), re.S)
    return m.group(1) if m else None


# ------------------------------------------------------------------ 3. resource rewriting
def framework_symbols():
    """(public, all) sets of (type, name) of framework-res.apk, cached in target/android."""
    cache = os.path.join(OUT, 'framework-symbols.txt')
    if not os.path.exists(cache):
        dump = subprocess.run([AAPT, 'dump', 'resources', FRAMEWORK], capture_output=True, text=True, check=True).stdout
        rows = re.findall(r'spec resource 0x01[0-9a-f]{6} android:([a-z]+)/([A-Za-z0-9_.]+): flags=(0x[0-9a-f]+)', dump)
        with open(cache, 'w') as f:
            for t, n, fl in rows: f.write(f'{t} {n} {1 if int(fl, 16) & 0x40000000 else 0}\n')
    public, everything = set(), set()
    for line in open(cache):
        t, n, p = line.split(); everything.add((t, n))
        if p == '1': public.add((t, n))
    return public, everything


def collect_macros(res_dirs):
    macros = {}
    for r in res_dirs:
        for root, _, files in os.walk(r):
            if not os.path.basename(root).startswith('values'): continue
            for f in files:
                if f.endswith('.xml'):
                    for n, v in re.findall(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>',
                                           open(os.path.join(root, f), encoding='utf-8').read(), re.S):
                        macros[n] = v.strip()
    return macros


def sanitize_res(src_res, dst_res, macros, public, everything, stats):
    """Copy one res/ tree, rewriting what aapt 1 with the API-29 framework cannot take:
    - <macro> (aapt2 only): definitions removed, @macro/x references replaced by the value
    - <id name="x"/> -> <item type="id" name="x"/>
    - <dimen name="x">30%</dimen> -> <item name="x" type="dimen">30%</item>
    - <attr name="android:foo" format="..."/> inside styleables: format dropped (it redefines the attr)
    - android:foo attributes / style items / styleable entries that API 29 lacks (android:lStar...): dropped
    - @android:type/name of a private framework resource -> @*android:type/name
    - inline <aapt:attr> (aapt2 only) -> a separate file <name>__inlineN.xml in the same folder
    (-v30+ folders are left to aapt's --max-res-version.)"""
    pub_attrs = {n for t, n in public if t == 'attr'}

    def macro(m):
        v = macros.get(m.group(1))
        if v is None: return m.group(0)
        stats['@macro references expanded'] += 1
        return v

    def star(m):
        t, n = m.group(2), m.group(3)
        if (t, n) in everything and (t, n) not in public:
            stats['private @android: references starred'] += 1
            return f'{m.group(1)}*android:{t}/{n}'
        return m.group(0)

    def drop_attr(m):
        if m.group(1) in pub_attrs: return m.group(0)
        stats[f'android:{m.group(1)} dropped'] += 1
        return ''

    def drop_item(m):
        if m.group(2) in pub_attrs: return m.group(0)
        stats[f'android:{m.group(2)} dropped'] += 1
        return ''

    def no_format(m):
        stats['format removed from <attr name="android:...">'] += 1
        return f'<attr name="{m.group(1)}"'

    for root, _, files in os.walk(src_res):
        rel = os.path.relpath(root, src_res)
        for f in files:
            s, d = os.path.join(root, f), os.path.join(dst_res, rel, f)
            os.makedirs(os.path.dirname(d), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copyfile(s, d); continue
            text = open(s, encoding='utf-8').read()
            if rel.startswith('values'):
                text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', '', text, flags=re.S)
                text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)\s*</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
                text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', no_format, text)
                text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', no_format, text)
            for _ in range(5):                       # macros may refer to macros
                new = re.sub(r'@macro/([A-Za-z0-9_.]+)', macro, text)
                if new == text: break
                text = new
            text = re.sub(r'([@?])android:([a-z]+)/([A-Za-z0-9_.]+)', star, text)
            text = re.sub(r'\s+android:([A-Za-z_]+)\s*=\s*"[^"]*"', drop_attr, text)
            text = re.sub(r'<(item|attr)\s+name="android:([A-Za-z_]+)"\s*(/>|>.*?</\1>)', drop_item, text, flags=re.S)
            if 'aapt:attr' in text:
                text = extract_inline(text, os.path.join(dst_res, rel), f[:-4], stats)
            with open(d, 'w', encoding='utf-8') as out: out.write(text)


def extract_inline(text, folder, base, stats):
    """<aapt:attr name="android:drawable"><vector .../></aapt:attr> -> file <base>__inlineN.xml in
    the same folder, and android:drawable="@<folder type>/<base>__inlineN" on the parent element."""
    for pfx, uri in (('android', ANDROID_NS), ('aapt', AAPT_NS), ('app', AUTO_NS)): ET.register_namespace(pfx, uri)
    root = ET.fromstring(text)
    rtype = os.path.basename(folder).split('-')[0]
    n = [0]

    def walk(el):
        for child in list(el):
            if child.tag != f'{{{AAPT_NS}}}attr':
                walk(child); continue
            inner = list(child)
            if len(inner) != 1: die(f'<aapt:attr> with {len(inner)} children in {folder}/{base}.xml')
            walk(inner[0])
            n[0] += 1
            name = f'{base}__inline{n[0]}'
            with open(os.path.join(folder, name + '.xml'), 'w', encoding='utf-8') as f:
                f.write('<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(inner[0], encoding='unicode'))
            pfx, local = child.get('name').split(':') if ':' in child.get('name') else ('', child.get('name'))
            el.set(f'{{{ANDROID_NS if pfx == "android" else AUTO_NS}}}{local}', f'@{rtype}/{name}')
            el.remove(child)
            stats['inline <aapt:attr> pulled out'] += 1
    walk(root)
    return '<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(root, encoding='unicode')


def drop_undefined_pins(pub, pins, res_dirs):
    """public.xml pins every id of the first commit's id lists; aapt refuses a pin whose resource is not
    defined, so the copy aapt compiles keeps only the pins of resources that exist (their ids keep their values)."""
    if not pins: return
    defined = set()
    for r in res_dirs:
        for root, _, files in os.walk(r):
            folder = os.path.basename(root).split('-')[0]
            for f in files:
                if folder == 'values':
                    if not f.endswith('.xml') or f == 'public.xml': continue
                    text = open(os.path.join(root, f), encoding='utf-8').read()
                    for tag, name in re.findall(r'<(\w+)[^>]*?\sname="([^"]+)"', text):
                        if tag == 'item':
                            continue
                        t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
                        defined.add((t, name))
                    defined.update((t, n) for n, t in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text))
                    defined.update((t, n) for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text))
                else:
                    defined.add((folder, f.split('.')[0]))
    kept = [(t, n) for t, n in pins if t == 'id' or (t, n) in defined]
    text = re.sub(r'\s*<public type="(\w+)" name="([^"]+)" id="[^"]+" />',
                  lambda m: m.group(0) if m.group(1) == 'id' or (m.group(1), m.group(2)) in defined else '',
                  open(pub, encoding='utf-8').read())
    with open(pub, 'w', encoding='utf-8') as f: f.write(text)
    log(f'public.xml: {len(kept)} of {len(pins)} pins kept (the others name resources not written yet)')


# ------------------------------------------------------------------ 5. R classes
def read_rtxt(path):
    """R.txt -> {(type, name): (java type, value)}, in file order."""
    out = {}
    for line in open(path, encoding='utf-8'):
        if line.strip():
            jt, typ, name, val = line.strip().split(' ', 3)
            out[(typ, name)] = (jt, val)
    return out


def write_r(pkg, symbols, app, stats, missing):
    """R.java for pkg with the given symbols ((type, name) -> java type), values from the app's R.txt."""
    by_type = {}
    for (typ, name), jt in symbols.items(): by_type.setdefault(typ, []).append((name, jt))
    out = [f'package {pkg};', '', '// Generated by tools/android-prep.py from R.txt; ids are the app\'s final ids.',
           'public final class R {', '  private R() {}']
    for typ in sorted(by_type):
        out.append(f'  public static final class {typ} {{')
        out.append(f'    private {typ}() {{}}')
        for name, jt in by_type[typ]:
            v = app.get((typ, name))
            if v is None and typ == 'styleable' and jt == 'int' and '_android_' in name:
                # e.g. ColorStateListItem_android_lStar (attr unknown to API 29) -> index of ColorStateListItem_lStar
                alias = name.replace('_android_', '_', 1)
                if (typ, alias) in app:
                    v = app[(typ, alias)]; stats['styleable indexes aliased'] += 1
            if v is None:
                stats['symbols of dropped resources (id 0)'] += 1; missing.add(f'{pkg} {typ} {name}')
                v = (jt, '{ }' if jt == 'int[]' else '0')
            out.append(f'    public static final {jt} {name} = {v[1]};')
        out.append('  }')
    out.append('}')
    d = os.path.join(GEN, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w', encoding='utf-8') as f: f.write('\n'.join(out) + '\n')


# ------------------------------------------------------------------ main
def main():
    os.makedirs(OUT, exist_ok=True)
    mirror_sources()
    if not os.path.exists(MANIFEST): die(f'missing {MANIFEST}')

    aars_fp = fingerprint(os.path.join(BUILD, 'aars'))
    aars_changed = not stamp_ok('aars', aars_fp)
    if aars_changed:
        shutil.rmtree(os.path.join(OUT, 'aar'), ignore_errors=True)
        log('AAR set changed (or first run): unpacking, class directories refreshed')
    main_dirs = unpack_aars('main', CLASSES, aars_changed)
    unpack_aars('test', TEST_CLASSES, aars_changed)
    stamp_write('aars', aars_fp)

    res_fp = fingerprint(MANIFEST, APP_RES, APP_ASSETS, R_PACKAGES, os.path.join(BUILD, 'aars'))
    if stamp_ok('res', res_fp) and os.path.isdir(GEN) and not aars_changed:
        log('resources up to date'); return

    public, everything = framework_symbols()
    lib_res = [(d, os.path.join(d, 'res')) for d in main_dirs if os.path.isdir(os.path.join(d, 'res'))]
    macros = collect_macros([r for _, r in lib_res] + [APP_RES])
    stats = Counter()
    shutil.rmtree(os.path.join(OUT, 'res'), ignore_errors=True)
    res_args = []
    for d, r in lib_res:
        dst = os.path.join(OUT, 'res', os.path.basename(d))
        sanitize_res(r, dst, macros, public, everything, stats)
        res_args.append(dst)
    app_res = os.path.join(OUT, 'res-app')
    shutil.rmtree(app_res, ignore_errors=True)
    if os.path.isdir(APP_RES): sanitize_res(APP_RES, app_res, macros, public, everything, stats)

    # aapt 1 cannot resolve @id/x used before the @+id/x that declares it (material layouts do
    # that): declare every id once, up front
    ids = set()
    for r in [app_res] + res_args:
        for root, _, files in os.walk(r):
            for f in files:
                if f.endswith('.xml'):
                    ids.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', open(os.path.join(root, f), encoding='utf-8').read()))
    os.makedirs(os.path.join(app_res, 'values'), exist_ok=True)
    pub = os.path.join(app_res, 'values', 'public.xml')
    pins = re.findall(r'<public type="(\w+)" name="([^"]+)" id="[^"]+" />', open(pub, encoding='utf-8').read()) if os.path.exists(pub) else []
    ids.update(n for t, n in pins if t == 'id')
    drop_undefined_pins(pub, pins, [app_res] + res_args)
    with open(os.path.join(app_res, 'values', 'zz_all_ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines(f'    <item type="id" name="{i}"/>\n' for i in sorted(ids))
        f.write('</resources>\n')
    log('res rewrite: ' + ', '.join(f'{k}: {v}' for k, v in sorted(stats.items())))

    # the manifest aapt compiles loses attributes API 29 does not know (android:enableOnBackInvokedCallback...)
    pub_attrs = {n for t, n in public if t == 'attr'}
    man = re.sub(r'\s+android:([A-Za-z_]+)\s*=\s*"[^"]*"', lambda m: m.group(0) if m.group(1) in pub_attrs else '',
                 open(MANIFEST, encoding='utf-8').read())
    man_copy = os.path.join(OUT, 'AndroidManifest.xml')
    with open(man_copy, 'w', encoding='utf-8') as f: f.write(man)
    app_pkg = manifest_package(man_copy)

    # the first -S wins; later ones are overlays (--auto-add-overlay lets them add resources)
    apk = os.path.join(OUT, 'resources.ap_')
    scratch = os.path.join(OUT, 'aapt-java')
    shutil.rmtree(scratch, ignore_errors=True); os.makedirs(scratch)
    cmd = [AAPT, 'package', '-f', '-M', man_copy, '-I', FRAMEWORK, '-F', apk, '-J', scratch,
           '--output-text-symbols', OUT, '--auto-add-overlay', '--max-res-version', str(API), '--no-version-vectors',
           '-S', app_res]
    for r in res_args: cmd += ['-S', r]
    for a in [APP_ASSETS] + [os.path.join(d, 'assets') for d in main_dirs]:
        if os.path.isdir(a): cmd += ['-A', a]
    with open(os.path.join(OUT, 'aapt-cmd.txt'), 'w') as f: f.write(' '.join(cmd) + '\n')
    r = subprocess.run(cmd, capture_output=True, text=True)
    with open(os.path.join(OUT, 'aapt-stderr.txt'), 'w') as f: f.write(r.stderr)
    if r.returncode != 0:
        sys.stderr.write(r.stderr[-20000:]); die(f'aapt failed ({r.returncode}); command in {OUT}/aapt-cmd.txt')

    app = read_rtxt(os.path.join(OUT, 'R.txt'))
    shutil.rmtree(GEN, ignore_errors=True)
    stats, missing = Counter(), set()
    full = {k: v[0] for k, v in app.items()}
    wanted = {}                                                # package -> symbols
    for pkg in [app_pkg] + lines_of(R_PACKAGES):              # every symbol
        wanted[pkg] = dict(full)
    for d in main_dirs:                                        # an AAR package: the symbols of its own R.txt
        pkg, rtxt = manifest_package(os.path.join(d, 'AndroidManifest.xml')), os.path.join(d, 'R.txt')
        if pkg and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            wanted.setdefault(pkg, {}).update({k: v[0] for k, v in read_rtxt(rtxt).items() if k not in wanted.get(pkg, {})})
    for pkg, syms in wanted.items(): write_r(pkg, syms, app, stats, missing)
    done = wanted
    with open(os.path.join(OUT, 'missing-symbols.txt'), 'w') as f: f.write(''.join(f'{m}\n' for m in sorted(missing)))
    log(f'aapt ok; R classes for {len(done)} packages; ' + ', '.join(f'{k}: {v}' for k, v in sorted(stats.items())))

    cfg = os.path.join(TEST_RES, 'com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        # Robolectric parses the text manifest itself: give it the original (with API 30+ attributes)
        f.write(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={apk}\nandroid_custom_package={app_pkg}\n')
    stamp_write('res', res_fp)


if __name__ == '__main__':
    main()
