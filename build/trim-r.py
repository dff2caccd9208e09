#!/usr/bin/env python3
"""Trims each library package's R.java (written by aapt --extra-packages with every symbol of the
app) to the symbols listed in that library's own R.txt. Ids stay as aapt gave them.
Usage: trim-r.py <generated-sources/r> <app package> <pkg>=<R.txt> ..."""
import os, re, sys
root, app = sys.argv[1], sys.argv[2]
wanted = {}
for arg in sys.argv[3:]:
    pkg, rtxt = arg.split('=', 1)
    names = wanted.setdefault(pkg, set())
    for line in open(rtxt):
        p = line.split()
        if len(p) >= 3: names.add((p[1], p[2]))
field = re.compile(r'\s*public static final int(?:\[\])? (\w+)\s*=')
cls = re.compile(r'\s*public static final class (\w+) \{')
for pkg, names in wanted.items():
    if pkg == app: continue
    path = os.path.join(root, *pkg.split('.'), 'R.java')
    if not os.path.exists(path): continue
    text = re.sub(r'/\*.*?\*/', '', open(path).read(), flags=re.S)
    out, kind, skip = [], None, False
    for line in text.splitlines(True):
        if not line.strip() or line.strip() == "@Deprecated": continue
        m = cls.match(line)
        if m: kind = m.group(1); out.append(line); continue
        f = field.match(line)
        if f:
            skip = (kind, f.group(1)) not in names
            if not skip: out.append(line)
            if line.rstrip().endswith(';'): skip = False
            continue
        if skip:
            if line.rstrip().endswith(';'): skip = False
            continue
        out.append(line)
    open(path, 'w').write(''.join(out))

# aapt 10 cannot link android:lStar (API 31), so filter-res.sh drops it from androidx.core's
# ColorStateListItem; androidx.core's ColorStateListInflaterCompat still reads the index. Put the
# attribute (0x01010647) back in its sorted place.
csl = re.compile(r'(ColorStateListItem = \{\s*0x010101a5, 0x0101031f, )(0x7f[0-9a-f]{6}), (0x7f[0-9a-f]{6})(\s*\};)')
for dirpath, _, files in os.walk(root):
    if 'R.java' not in files: continue
    path = os.path.join(dirpath, 'R.java')
    text = open(path).read()
    if not csl.search(text) or 'ColorStateListItem_android_lStar' in text: continue
    text = csl.sub(r'\g<1>0x01010647, \2, \3\4', text)
    text = text.replace('ColorStateListItem_alpha = 2;', 'ColorStateListItem_alpha = 3;\n        public static final int ColorStateListItem_android_lStar = 2;')
    text = text.replace('ColorStateListItem_lStar = 3;', 'ColorStateListItem_lStar = 4;')
    open(path, 'w').write(text)
