#!/usr/bin/env python3
"""Reads a Maven build log and writes the javac and kotlinc errors per file (see .ci/all-files).
With --left-out, prints the repository paths of the files that have errors, one a line."""
import collections, os, re, sys

def parse(log):
    top = os.getcwd() + '/'
    errors, cur = [], None
    for line in open(log, encoding='utf-8', errors='replace'):
        line = line.rstrip('\n')
        # javac: /p/A.java:[12,5] msg   kotlinc: /p/A.kt: (12, 5) msg  or  file:///p/A.kt:12:5 msg
        m = re.match(r'\[ERROR\] (?:file://)?(/\S+?\.(?:java|kt)):(?:\[(\d+),(\d+)\]| \((\d+), (\d+)\)|(\d+):(\d+)) (.*)', line)
        if m:
            path = m.group(1).replace(top, '')
            g = m.groups()
            cur = [path, g[1] or g[3] or g[5], g[2] or g[4] or g[6], g[7]]
            errors.append(cur)
        elif cur and re.match(r'\s+(symbol|location)\s*:', line):
            cur[3] += ' [' + ' '.join(line.split()) + ']'
        else:
            cur = None
    return errors

def repo_path(path):
    # target/src/<root>/... (the filtered copy) stands for <root>/...
    return re.sub(r'^target(-all)?/src/', '', path)

if __name__ == '__main__':
    if sys.argv[1] == '--left-out':
        for p in sorted({repo_path(e[0]) for e in parse(sys.argv[2])}):
            print(p)
        sys.exit(0)
    log, out = sys.argv[1], sys.argv[2]
    errors = parse(log)
    by_file = collections.Counter(repo_path(e[0]) for e in errors)
    missing = collections.Counter()
    for e in errors:
        m = re.search(r'\[symbol:\s*(.*?)\]', e[3])
        if m:
            missing[m.group(1)] += 1
        m = re.match(r'Unresolved reference: (\S+)', e[3])
        if m:
            missing['kotlin: ' + m.group(1)] += 1
    with open(os.path.join(out, 'by-file.txt'), 'w') as f:
        for p, n in by_file.most_common():
            f.write(f'{n}\t{p}\n')
    with open(os.path.join(out, 'errors.txt'), 'w') as f:
        for p, l, c, msg in errors:
            f.write(f'{repo_path(p)}:{l}:{c}: {msg}\n')
    with open(os.path.join(out, 'missing.txt'), 'w') as f:
        for s, n in missing.most_common():
            f.write(f'{n}\t{s}\n')
    print(f'{len(errors)} errors in {len(by_file)} files; see {out}/by-file.txt, errors.txt, missing.txt')
