#!/bin/sh
# git merge driver for excluded-sources.txt: the list only shrinks, so a line stays where both sides kept it.
# .git/config: [merge "excluded-intersect"] driver = sh tools/merge-excluded.sh %O %A %B
grep -Fxf "$3" "$2" > "$2.merged"; mv "$2.merged" "$2"
