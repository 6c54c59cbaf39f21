#!/usr/bin/env python3
"""Unpacks the .aar libraries, compiles the resources with Debian's aapt and writes the R classes.

Run by Maven (generate-sources) from the project root: python3 build/android_res.py FRAMEWORK_RES_APK
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

framework = sys.argv[1]
out_classes = "target/classes"
r_dir = "target/generated-sources/r"
os.makedirs(out_classes, exist_ok=True)
os.makedirs(r_dir, exist_ok=True)

libraries = []  # (package, R.txt lines, res folder or None)
for aar in sorted(glob.glob("target/aar/*.aar")):
    folder = "target/aar-unpacked/" + os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(folder)
    for jar in [folder + "/classes.jar"] + glob.glob(folder + "/libs/*.jar"):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(out_classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    res = folder + "/res"
    for path in glob.glob(res + "/*/*.xml"):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", text)
            text = re.sub(r'(<attr name="android:[^"]*") format="[^"]*"', r"\1", text)
        else:
            text = text.replace('"@id/', '"@+id/')
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)
    with open(folder + "/AndroidManifest.xml", encoding="utf-8") as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    symbols = []
    if os.path.exists(folder + "/R.txt"):
        with open(folder + "/R.txt", encoding="utf-8") as f:
            symbols = [l.split()[:3] for l in f if l.strip()]
    libraries.append((package, symbols, res if os.path.isdir(res) else None))

command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-S", "src/main/res"]
for _, _, res in libraries:
    if res:
        command += ["-S", res]
command += ["-I", framework, "-J", r_dir, "--output-text-symbols", r_dir, "-F", "target/resources.ap_"]
subprocess.run(command, check=True)

values = {}
with open(r_dir + "/R.txt", encoding="utf-8") as f:
    for line in f:
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        values[(rtype, name)] = (kind, value)

for package, symbols, _ in libraries:
    if not symbols or package == "com.welrazo.blackpink":
        continue
    classes = {}
    for kind, rtype, name in symbols:
        value = values.get((rtype, name), (kind, "{}" if kind == "int[]" else "0"))[1]
        classes.setdefault(rtype, []).append("        public static %s %s = %s;" % (kind, name, value))
    body = "".join("    public static final class %s {\n%s\n    }\n" % (t, "\n".join(f)) for t, f in classes.items())
    target = os.path.join(r_dir, package.replace(".", "/"))
    os.makedirs(target, exist_ok=True)
    with open(target + "/R.java", "w", encoding="utf-8") as f:
        f.write("/* Made by build/android_res.py from the library's R.txt. */\npackage %s;\n\npublic final class R {\n%s}\n" % (package, body))
