#!/usr/bin/env python3
"""git merge driver for build-excludes.txt (see .gitattributes):
git config merge.excludes.driver "python3 tools/merge-excludes.py %O %A %B"
A path stays listed when both sides keep it or one side newly lists it."""
import sys

base, ours, theirs = (set(open(p).read().split()) for p in sys.argv[1:4])
merged = (ours & theirs) | (ours - base) | (theirs - base)
open(sys.argv[2], "w").write("".join(p + "\n" for p in sorted(merged)))
