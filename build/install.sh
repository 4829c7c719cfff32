#!/usr/bin/env bash
# Installs what a new machine lacks for the build: Debian's aapt and framework-res.apk (gcc, perl, unzip,
# a JDK 17 and Maven are expected on the machine).
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  apt-get install -y -q aapt android-framework-res
fi
