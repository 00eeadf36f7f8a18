#!/bin/sh
# git merge driver for excluded-sources.txt (a set of lines): from the common base, drop the lines
# either side removed and add the lines either side added; order as in ours.
# .git/config: [merge "excluded-intersect"] driver = sh tools/merge-excluded.sh %O %A %B
python3 - "$1" "$2" "$3" <<'PY'
import sys
base, ours, theirs = (open(p, encoding='utf-8').read().splitlines() for p in sys.argv[1:4])
b, o, t = set(base), set(ours), set(theirs)
keep = lambda l: (l in o or l not in b) and (l in t or l not in b)
out, seen = [], set()
for l in ours + [l for l in theirs if l not in o]:
    if l not in seen and keep(l):
        seen.add(l); out.append(l)
open(sys.argv[2], 'w', encoding='utf-8').write('\n'.join(out) + '\n')
PY
