#!/usr/bin/env python3
"""Rewrites library resources written for aapt2 into a form Debian's aapt (aapt1) reads.

Usage: sanitize-res.py LIBRES_DIR FRAMEWORK_APK
- <id name=".."/> shorthand -> <item type="id" .../>
- <macro> definitions are inlined where @macro/.. is used, then dropped
- format= is dropped on android: attributes inside declare-styleable
- resource folders for API 30 and newer are removed (the framework apk is API 29)
- @id/ in layouts -> @+id/ (aapt1 rejects forward references)
- fraction dimens (<dimen>30%</dimen>) -> <item type="dimen">
- android: attributes the framework apk lacks -> a local attr named android_X, so the
  generated R field keeps the name the library bytecode reads
"""
import os, re, shutil, subprocess, sys

root, framework = sys.argv[1], sys.argv[2]
dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
known = set(re.findall(r"android:attr/(\w+):", dump))

for lib in os.listdir(root):
    for folder in os.listdir(os.path.join(root, lib)):
        m = re.search(r"-v(\d+)(-|$)", folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(root, lib, folder))

files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith(".xml")]
macros = {}
for path in files:
    text = open(path, encoding="utf-8").read()
    for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
        macros[name] = value.strip()


def macro(m):
    value = macros[m.group(1)]
    while value.startswith("@macro/"):
        value = macros[value[len("@macro/"):]]
    return value


def local_attr(m):
    name = m.group(1)
    if name in known:
        return m.group(0)
    return '<attr name="android_%s" format="float"%s' % (name, m.group(2))


for path in files:
    text = original = open(path, encoding="utf-8").read()
    text = re.sub(r'<macro name="[^"]+">.*?</macro>\s*', "", text, flags=re.S)
    text = re.sub(r"@macro/([\w.]+)", macro, text)
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<attr[^>]*?)\s+format="[^"]*"([^>]*name="android:)', r"\1\2", text)
    text = re.sub(r'(<attr[^>]*name="android:[^"]*")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr name="android:(\w+)"(\s*/>)', local_attr, text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    if os.sep + "layout" in path:
        text = text.replace('"@id/', '"@+id/')
    if text != original:
        open(path, "w", encoding="utf-8").write(text)
