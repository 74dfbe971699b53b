#!/usr/bin/env bash
# Part of the stand-in for the fifteen mirrors (see MirrorServer): one self-signed certificate for
# v2.mirror1.example ... v2.mirror15.example, made with keytool when the keystore ($1) is missing.
# The stand-in serves it, and the app's JVM trusts it (-Djavax.net.ssl.trustStore, password mirrors).
set -eu
[ -f "$1" ] && exit 0
mkdir -p "$(dirname "$1")"
names=$(for i in $(seq 1 15); do printf 'dns:v2.mirror%d.example,' "$i"; done)
keytool -genkeypair -keystore "$1" -storetype PKCS12 -storepass mirrors -alias mirrors \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=v2.mirror1.example -ext "SAN=${names%,}"
