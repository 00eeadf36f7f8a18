#!/bin/sh
# git merge driver for excluded-sources.txt: a line stays where both sides kept it, and a line either side added stays too.
# .git/config: [merge "excluded-intersect"] driver = sh tools/merge-excluded.sh %O %A %B
{ grep -Fxf "$3" "$2"; grep -Fxvf "$1" "$2"; grep -Fxvf "$1" "$3"; } | awk '!seen[$0]++' > "$2.merged"; mv "$2.merged" "$2"
