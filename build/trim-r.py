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
