#!/usr/bin/env python3
"""Android resource step of the Maven build (no Android SDK here).

Unpacks the AARs that maven-dependency-plugin copied to <target>/aars: their classes.jar and libs/*.jar
go into <target>/classes (on every compile and test class path), their res folders into <target>/aar-res
with the rewrites that aapt 10 needs. Then aapt makes R for the app and each library and the resources
file that Robolectric loads, javac compiles R, and Robolectric's test_config.properties is written.
Usage: android.py <target dir> <framework-res.apk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

target, framework = os.path.abspath(sys.argv[1]), sys.argv[2]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
classes, res_out, r_dir = (os.path.join(target, d) for d in ('classes', 'aar-res', 'generated-sources/r'))
for d in (res_out, r_dir):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def unzip_jar(data):
    tmp = os.path.join(target, 'tmp.jar')
    with open(tmp, 'wb') as f:
        f.write(data)
    with zipfile.ZipFile(tmp) as jar:
        for name in jar.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                jar.extract(name, classes)
    os.remove(tmp)


def rewrite(text):
    """aapt2-era resource forms that aapt 10 rejects."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    return text


packages, res_dirs = [], []
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        for jar in [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]:
            unzip_jar(z.read(jar))
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')
               and not re.match(r'res/[^/]+-v3\d', n)]
        if not res:
            continue
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        if 'R.txt' in names and z.read('R.txt').strip():
            packages.append(package)
        out = os.path.join(res_out, name)
        for n in res:
            path = os.path.join(out, n[4:])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = z.read(n)
            if n.endswith('.xml'):
                text = rewrite(data.decode('utf-8'))
                if n.startswith('res/layout'):
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            with open(path, 'wb') as f:
                f.write(data)
        res_dirs.append(out)

manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
apk = os.path.join(target, 'resources.ap_')
os.makedirs(r_dir)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework, '-J', r_dir,
       '-F', apk, '--extra-packages', ':'.join(sorted(set(packages))), '-S', os.path.join(root, 'src/main/res')]
for d in res_dirs:
    cmd += ['-S', d]
subprocess.run(cmd, check=True)
r_files = glob.glob(os.path.join(r_dir, '**', 'R.java'), recursive=True)
subprocess.run(['javac', '-nowarn', '-d', classes] + r_files, check=True)

test_classes = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(test_classes, exist_ok=True)
with open(os.path.join(test_classes, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
            'android_custom_package=com.quaviro.salonat\n')
