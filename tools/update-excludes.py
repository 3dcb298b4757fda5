#!/usr/bin/env python3
"""Recomputes build-excludes.txt: which files of src/main/java compile now.

  tools/update-excludes.py                 every file starts in the build
  tools/update-excludes.py PREFIX ...      the listed files under these paths (under src/main/java) start in
                                           the build; the rest of the list stays

Compiles (mvn -o compile), adds each file that an error names to the list, and repeats until the build
compiles; then prints the files that came into the build and those that left it.
"""
import pathlib, re, subprocess, sys

ROOT = pathlib.Path(__file__).resolve().parent.parent
LIST = ROOT / "build-excludes.txt"
ERR = re.compile(r"^\[ERROR\] (?:file://)?\S*?/target/src-main/(\S+?\.(?:kt|java))[:\[]")


def main():
    before = set(LIST.read_text().split()) if LIST.exists() else set()
    prefixes = tuple(sys.argv[1:])
    excluded = {p for p in before if not p.startswith(prefixes)} if prefixes else set()
    for rnd in range(1, 300):
        LIST.write_text("".join(p + "\n" for p in sorted(excluded)))
        out = subprocess.run(["mvn", "-o", "-B", "compile"], cwd=ROOT, capture_output=True, text=True).stdout
        if "BUILD SUCCESS" in out:
            break
        bad = {m.group(1) for m in map(ERR.match, out.splitlines()) if m} - excluded
        if not bad:
            (ROOT / "target").mkdir(exist_ok=True)
            (ROOT / "target" / "update-excludes.log").write_text(out)
            sys.exit("update-excludes: the build fails on no file of src/main/java: see target/update-excludes.log")
        print(f"round {rnd}: {len(bad)} more files left out", flush=True)
        excluded |= bad
    print("came in:", *sorted(before - excluded), sep="\n  ")
    print("left out:", *sorted(excluded - before), sep="\n  ")


if __name__ == "__main__":
    main()
