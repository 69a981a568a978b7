#!/usr/bin/env bash
# Stops the stub service that start.sh started, by its process id.
cd "$(dirname "$0")"
[ -f out/pid ] && kill "$(cat out/pid)" 2>/dev/null
rm -f out/pid
exit 0
