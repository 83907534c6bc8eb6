// The app's Parse backend on this machine: a real Parse Server on PostgreSQL, listening on
// loopback only, with the app id and client key that the app's strings.xml names.
// Loads seed.json into the Videos class once the server is up, then prints "seeded".
const { ParseServer } = require('parse-server');

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;
const config = {
  appId: 'mishtiiishonah',
  clientKey: 'mishtiiishonah-client',
  masterKey: process.env.PARSE_MASTER_KEY || 'mishtiiishonah-master',
  databaseURI: process.env.DATABASE_URI,
  serverURL,
  host: '127.0.0.1',
  port,
  mountPath: '/parse',
};

async function main() {
  await ParseServer.startApp(config);
  for (const row of require('./seed.json')) {
    const res = await fetch(`${serverURL}/classes/Videos`, {
      method: 'POST',
      headers: {
        'X-Parse-Application-Id': config.appId,
        'X-Parse-Master-Key': config.masterKey,
        'Content-Type': 'application/json',
      },
      body: JSON.stringify(row),
    });
    if (!res.ok) throw new Error(`seeding failed: ${res.status} ${await res.text()}`);
  }
  console.log('seeded');
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
